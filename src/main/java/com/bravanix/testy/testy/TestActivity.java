/*
 * Runs a three-option quiz over rows from a cursor supplied by Dotaz_statistika, showing each
 * question and its options in WebViews, switching to a right or wrong feedback layout after each
 * answer, and finally scoring and storing the result. Counters, dates and flags live in the
 * "nastaveni" SharedPreferences through nactiprom and ulozprom, so they outlast layout switches
 * and re-creation. A per-question tally named "chyby" is kept in the same preferences as a
 * bracketed comma list. Control runs from onCreate to dalsiotazka, from the a, b and c handlers
 * through animano or animane to ukazspravne, then through dalsiotazka_vysl either to the next row
 * or to vyhodnoceni.
 */
package com.bravanix.testy.testy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TestActivity extends AppCompatActivity {
    /**
     * The question and option fragments of the current row are kept here so that ukazspravne can
     * rebuild the answer view after the layout has been swapped.
     */
    private String text;
    private String texta;
    private String textb;
    private String textc;
    private Dotaz_statistika dbhelper;
    private Cursor cursor;
    /**
     * Read from column 6; the handlers test it for the digits "1", "2" and "3", so more than one
     * option can count as right.
     */
    private String odpoved;
    Bundle newBundy= new Bundle();
    /**
     * Every fragment sent to a WebView is wrapped between this header and paticka, giving a
     * complete UTF-8 HTML document.
     */
    private String hlavicka="<!doctype html><html><head><meta charset=\"utf-8\"><title>Dokument bez názvu</title></head><body>" +
            "<strong style=\"color: black;\"><strong>";
    private String paticka="</body>\n" +
            "</html>";
    /**
     * Selects the theme in onCreate: 0 neutral, 1 firma, 2 kocka, and any other value falls back
     * to neutral.
     */
    private Integer vzhled=0;
    private int pocetdobre=0;
    private int pocetspatne=0;
    private int posledni_otazka=0;
    private int image=0;
    private boolean posledniotazka=false;
    private String startdate = null;
    private String endtdate = null;
    private String kategorie="";
    private int typ_testu=0;
    private int pocetot=0;
    /**
     * When true, onDestroy skips vyhodnoceni; it is set after a result has been stored and when
     * the test is cancelled before any answer, so a result is written at most once from those
     * paths.
     */
    private boolean test_prerusen=false;
    private boolean vibrace=true;
    private boolean zvuk=false;
    /**
     * Indexed by the value in cursor column 1; a right answer subtracts 1 and a wrong one adds 1.
     * loadArray replaces this array, so its length afterwards comes from the stored string.
     */
    public int [] chyby=new int [500];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be read before setTheme, and the theme must be set before
        // setContentView inflates any views.
        nactiprom();

            switch (vzhled){
                case 0:
                    this.setTheme(R.style.AppTheme_neutral);
                    break;

                case 1:
                    this.setTheme(R.style.AppTheme_firma);
                    break;

                case 2:
                    this.setTheme(R.style.AppTheme_kocka);
                    break;

                default:
                    this.setTheme(R.style.AppTheme_neutral);

            }

        setContentView(R.layout.activity_test);
        ConstraintLayout mojekonst2= findViewById(R.id.test);
        if (mojekonst2!= null){
            mojekonst2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_in));}

        // The cursor is placed on its first row before dalsiotazka reads columns from it.
        dbhelper= new Dotaz_statistika(this);
        cursor=dbhelper.getOtazkyZtestu();
        cursor.moveToFirst();
        dalsiotazka();
    }
    /**
     * Both orientations take the same path: onSaveInstanceState, which writes the counters through
     * ulozprom.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            onSaveInstanceState(newBundy);
        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            onSaveInstanceState(newBundy);
        }
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The evaluation runs before the cursor and database are closed, and only if no result has
        // been stored yet.
        if (!test_prerusen) {vyhodnoceni();}
        cursor.close();
        try {dbhelper.closeDataBase();} catch (SQLException e) {e.printStackTrace();}
        }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle( "newBundy", newBundy );
        ulozprom();
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // State is rebuilt from the preferences by nactiprom, not from the bundle.
        savedInstanceState.getBundle("newBundy");
        nactiprom();
    }
    @Override
    public void onBackPressed() {
    }
    /**
     * The main layout is inflated again because the feedback layout is on screen; progress is
     * saved before the next row is drawn. On the last row the test is scored instead.
     */
    public void dalsiotazka_vysl (View view) {
        if (!cursor.isLast()) {
            cursor.moveToNext();
            setContentView(R.layout.activity_test);
            ConstraintLayout mojekonst= findViewById(R.id.test);
            if (mojekonst!= null){
            mojekonst.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_in));}
            ulozprom();
            dalsiotazka();
        }
        else vyhodnoceni();
    }

    public void zrustest(View view){
       // With no question answered yet the activity just closes and stores no result, not even
       // when it is destroyed. Otherwise the partial result is evaluated and stored.
       if (pocetdobre+pocetspatne==0) {test_prerusen=true; finish();}
        else {vyhodnoceni();}
    }
    public void vyhodnoceni(){
/*Spočítám výsledek testu v procentech, hranice úspěchu je 79% správnosti*/
        int procenta=(int)Math.round(pocetdobre/(((double)pocetspatne+pocetdobre)/100));
        posledniotazka=true;
        if (procenta>=79) {setContentView(R.layout.activity_test_vysledek_ano); }
        else {  setContentView(R.layout.activity_test_vysledek_ne);}
        TextView vysledek_text=findViewById(R.id.vysledek_procenta);
        vysledek_text.setText("Celkový výsledek: "
                +Integer.toString(procenta)+"%"+"\n"+"Správně zodpovězeno: "+Integer.toString(pocetdobre)+"\n"+
                "Špatně zodpovězeno: "+Integer.toString(pocetspatne));
/*Výsledek najednou uložím v databázi*/
        Dotaz_statistika dbhelper= new Dotaz_statistika(this);
        try {
            dbhelper.createDatabase();
            dbhelper.setWriteAheadLoggingEnabled(false);
            Date currentTime = Calendar.getInstance().getTime();
            // The pattern gives day and month followed by hours and minutes, with no year.
            SimpleDateFormat sdf=new SimpleDateFormat("dd.MM HH:mm");// HH:mm - na hodiny a minuty
            endtdate=sdf.format(currentTime);
            dbhelper.setStatistika(startdate,endtdate,Integer.toString(pocetdobre+pocetspatne),Integer.toString(procenta));
            }catch (IOException e) {e.printStackTrace();}
        // After storing, the counters are cleared and test_prerusen is set, so the later onDestroy
        // does not store the same test again; ulozprom persists the reset.
        pocetspatne=0;
        pocetdobre=0;
        pocetot=0;
        test_prerusen=true;
        ulozprom();

    }
    public void ukonci(View view){
        finish();
    }

    /**
     * Texts are read by column name, while the answer and the image number come from fixed indexes
     * 6 and 8. Column 6 has to be read into odpoved before any answer button is pressed.
     */
    public void dalsiotazka(){
        WebView zadaniweb=findViewById(R.id.zadani1);
        WebView aweb=findViewById(R.id.wa);
        WebView bweb=findViewById(R.id.wb);
        WebView cweb=findViewById(R.id.wc);
        posledni_otazka++;
        text = cursor.getString(cursor.getColumnIndex("Zadani"));
        texta = cursor.getString(cursor.getColumnIndex("a"));
        textb = cursor.getString(cursor.getColumnIndex("b"));
        textc = cursor.getString(cursor.getColumnIndex("c"));
        odpoved = cursor.getString(6);
        image = cursor.getInt(8);
        // An image number such as 12 loads the asset "12.jpg"; if the asset can't be opened, the
        // image view is left as it is.
        if (image > 0) {
        ImageView obrazek = findViewById(R.id.obrazek);
        String obrazekpozadani = image + ".jpg";
        try (InputStream vstup = getAssets().open(obrazekpozadani)) {Drawable obrazekhd = Drawable.createFromStream(vstup, null);
            obrazek.setImageDrawable(obrazekhd);
            obrazek.setVisibility(View.VISIBLE);
        }
        catch (IOException e) {}
        }
        // The label shows the 1-based position and the row count, for example the third of 20 rows
        // gives "(otázka 3 z 20)".
        String button_konec= getResources().getString(R.string.konec)+" (otázka "+ Integer.toString(cursor.getPosition()+1)+" z "+Integer.toString(cursor.getCount())+")";
        Button konecbutton = findViewById(R.id.konec);
        konecbutton.setText(button_konec);
        zadaniweb.loadData(hlavicka+text+paticka, "text/html; charset=utf-8", null);
        aweb.loadData(hlavicka+texta+paticka, "text/html; charset=utf-8", null);
        bweb.loadData(hlavicka+textb+paticka, "text/html; charset=utf-8", null);
        cweb.loadData(hlavicka+textc+paticka, "text/html; charset=utf-8", null);

    }
/*Tyto metody animují test s dobrou a špatnou odpovědí*/
    public void animano() {
      // The tally is reloaded from the preferences before it is changed and saved back, so the
      // stored list stays the source of truth between rows.
      setContentView(R.layout.activity_test_ano);
      chyby=loadArray("chyby");
        chyby[cursor.getInt(1)]=chyby[cursor.getInt(1)]-1;
        saveArray(chyby,"chyby");
      pocetdobre++;
      ConstraintLayout mojekonst3= findViewById(R.id.test_ano);
      if (mojekonst3!= null){
          mojekonst3.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_in));}
        if (vibrace) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            // Entries alternate between pause and vibration lengths in milliseconds, starting with
            // a zero delay.
            long[] pattern = { 0, 100, 1000, 300, 200 };
            // Only perform this pattern one time (-1 means "do not repeat"

            v.vibrate( pattern, -1);
        }
        if (zvuk) {   MediaPlayer mp = MediaPlayer.create(this, R.raw.ok);
            // Each player releases itself when playback ends, so a player created per answer is
            // not left holding resources.
            mp.setOnCompletionListener(hotovo -> hotovo.release());
            mp.start();}
    }

    /**
     * Mirrors animano for a wrong answer: it adds to the tally, counts pocetspatne and plays the
     * shaking animation, a longer vibration and the bad sound.
     */
    public void animane() {
        setContentView(R.layout.activity_test_ne);
        chyby=loadArray("chyby");
        chyby[cursor.getInt(1)]=chyby[cursor.getInt(1)]+1;
        saveArray(chyby,"chyby");
        pocetspatne++;
        ConstraintLayout mojekonst3= findViewById(R.id.test_ne);
        if (mojekonst3!= null){
            mojekonst3.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_in_zatres));}
        if (vibrace) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            long[] pattern = { 0, 100, 1000, 300, 200, 100, 500, 200,100 };
            // Only perform this pattern one time (-1 means "do not repeat"

            v.vibrate( pattern, -1);
        }
        if (zvuk) { MediaPlayer mp = MediaPlayer.create(this, R.raw.bad);
            mp.setOnCompletionListener(hotovo -> hotovo.release());
            mp.start(); }
    }
    /**
     * Only the main layout is inflated and animated here; no question data is loaded.
     */
    public void backtotest (View view) {
        setContentView(R.layout.activity_test);
        ConstraintLayout mojekonst2= findViewById(R.id.test);
        if (mojekonst2!= null){
            mojekonst2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_in));}
    }

    public void a(View vw) {
     // Button a counts as right when odpoved contains "1".
     if (odpoved.contains("1")){animano();}
     else animane();
        ukazspravne();
    }

    public void b(View vw) {
        if (odpoved.contains("2")){animano();}
        else animane();
        ukazspravne();
    }

    public void c(View vw) {
        if (odpoved.contains("3")){animano();}
        else animane();
        ukazspravne();
    }

    /**
     * Shows the question with every option whose digit odpoved contains. animano or animane must
     * run first, because they inflate the layout that holds R.id.vysledek.
     */
    private void ukazspravne() {
        WebView vysledek=findViewById(R.id.vysledek);
        String spravne=text;
        if (odpoved.contains("1")){ spravne+="<br><br>"+texta; }
        if (odpoved.contains("2")){ spravne+="<br><br>"+textb; }
        if (odpoved.contains("3")){ spravne+="<br><br>"+textc; }
        vysledek.loadData(hlavicka+spravne+paticka, "text/html; charset=utf-8", null);
    }

    /**
     * Missing keys fall back to defaults, such as vibration on and sound off. On the first run a
     * zeroed list is written under "chyby".
     */
    private void nactiprom(){
        SharedPreferences settings = getSharedPreferences ("nastaveni", MODE_PRIVATE);
        vzhled = settings.getInt ("vzhled",0);
        typ_testu=settings.getInt("typ_testu",0);
        pocetot=settings.getInt("pocetot",0);
        pocetdobre=settings.getInt("pocetdobre",0);
        pocetspatne=settings.getInt("pocetspatne",0);
        posledni_otazka=settings.getInt("posledni_otazka",0);
        startdate=settings.getString("startdate","");
        endtdate=settings.getString("endtdate","");
        test_prerusen=settings.getBoolean("test_prerusen",false);
        vibrace=settings.getBoolean("vibrace",true);
        zvuk=settings.getBoolean("zvuk",false);
        kategorie=settings.getString("kategorie","");
        if (!settings.contains("chyby")){
            for (int i=0;i<chyby.length-1;i++) { chyby[i]=0;}
            saveArray(chyby,"chyby");}

    }
    /**
     * All counters and flags go under fixed keys in "nastaveni"; commit writes them synchronously
     * after apply has queued the same edits.
     */
    private void ulozprom(){
        SharedPreferences settings = getSharedPreferences ("nastaveni", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("vzhled", vzhled);
        editor.putInt("typ_testu",typ_testu);
        editor.putInt("pocetot",pocetot);
        editor.putInt("pocetdobre",pocetdobre);
        editor.putInt("pocetspatne",pocetspatne);
        editor.putInt("posledni_otazka",posledni_otazka);
        editor.putBoolean("test_prerusen",test_prerusen);
        editor.putBoolean("vibrace",vibrace);
        editor.putBoolean("zvuk",zvuk);
        editor.putString("startdate",startdate);
        editor.putString("endtdate",endtdate);
        editor.putString("kategorie",kategorie);
        editor.apply();
        editor.commit();
    }
    /**
     * The key is always "chyby", whatever arrayName holds. Example: {0,2,-1} is stored as
     * "[0,2,-1,]", with a trailing comma.
     */
    public boolean saveArray(int [] farray, String arrayName) {

        SharedPreferences settings = getSharedPreferences ("nastaveni", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String chybytext="[";
        for (int i=0;i<farray.length;i++) { chybytext +=farray[i]+",";}
        chybytext += "]";
        editor.putString("chyby", chybytext);
        editor.apply();
        return editor.commit();
    }
    public int [] loadArray(String arrayName) {
        int  output  [];
        SharedPreferences settings = getSharedPreferences ("nastaveni", MODE_PRIVATE);
        // If nothing is stored, the default "0,0,0" yields an array of three zeros.
        String chybytext=settings.getString("chyby","0,0,0");
        chybytext = chybytext.replaceAll("\\[", "").replaceAll("\\]", "");
        // Parsing the  String
        String s []= chybytext.split(",");
        //Creating a new int array of the same length as the original array.
       output = new int[s.length];
        //parsing each string to int and adding it to the array.
        for(int j=0 ; j<s.length ; j++) { try{ output[j] = Integer.parseInt(s[j]); } catch(NumberFormatException nfe) {}}
        // Entries that fail to parse are left at 0 in the returned array.
        return output;
    }
}
