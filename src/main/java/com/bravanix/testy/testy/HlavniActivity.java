/*
 * Runs the main screen of a quiz app. From it the user can start a full test, a test capped at 20
 * questions, or a test of questions marked as mistakes; pick a category; open statistics or the
 * licence; or confirm deletions and a reset in dialogs. Before each test, rows from
 * Dotaz_statistika are copied into the test table with setTesty, and TestActivity is then started
 * for a result. Screen state lives in fields that nactiprom loads from the nastaveni preferences
 * and ulozprom writes back, so a recreated activity restores them. pouzity_view records which of
 * three layouts is showing so it can be rebuilt.
 */
package com.bravanix.testy.testy;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HlavniActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Theme index: 1 selects the firma style, 2 the kocka style and any other value the neutral
     * one. It also indexes the theme item checked in the options menu.
     */
    private int vzhled = 0;
    private boolean test_prerusen = false;
    private int typ_testu = 0;
    private String startdate = null, endtdate = null;
    private int pocetot = 0, posledni_otazka = 0, pocetdobre = 0, pocetspatne = 0;
    private int pouzity_view = 0; //    0= jen Hlavni view, 1= s vyberem kategorie,  2= s vymazanim statistiky
    private String kategorie = "";
    private boolean vibrace = true, zvuk = false;
    Cursor cursor = null;
    /**
     * Entries above zero mark the question numbers (Cislo) that testchyby includes. The array is
     * persisted as a text list through saveArray and loadArray.
     */
    public int[] chyby = new int[500];

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds whichever layout pouzity_view says is showing: the main screen through
        // recreate, the category list with a fresh cursor, or the delete-results layout. Any
        // exception here is swallowed.
        try {
            super.onConfigurationChanged(newConfig);
            if(pouzity_view==0) rec();
            if(pouzity_view==1) vyberkategorii_recreate();
            if(pouzity_view==2) setContentView(R.layout.hlavni_vymazani_vysledku);
        } catch (Exception e) {
            //nic
        }

    }


    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a theme set later does not affect views already
        // inflated. It also loads every saved field, including the kategorie used just below.
        setAppTheme();
        setContentView(R.layout.activity_hlavni);
        // Needs the inflated layout, since it looks up the titul TextView.
        kategorie();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // The button is hidden, so its Snackbar listener has no visible effect on this screen.
        fab.setVisibility(View.GONE);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the toolbar icon to the drawer; syncState makes the icon match the drawer's
        // current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Treats the request and result codes of all three test types the same way. It reloads
        // every field and writes them back with only test_prerusen cleared.
        nactiprom();
        test_prerusen = false;
        ulozprom();
    }

    @Override
    public void onBackPressed() {
        // When the current layout has no drawer_layout view, back is ignored. An open drawer is
        // only closed; a closed one lets back fall through to the default behaviour.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer!=null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clears the first three items, then checks the one at index vzhled, so for vzhled 0 to 2
        // only the current theme's item shows as chosen. Items 3 and 4 mirror the zvuk and vibrace
        // flags.
        menu.getItem(0).setChecked(false);
        menu.getItem(1).setChecked(false);
        menu.getItem(2).setChecked(false);
        menu.getItem(3).setChecked(zvuk);
        menu.getItem(4).setChecked(vibrace);
        menu.getItem(vzhled).setChecked(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hlavni, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each branch saves its value to nastaveni and calls recreate(). onCreate then reloads the
        // value through setAppTheme, so the theme and the menu check marks follow the change. The
        // sound and vibration items invert their current flag.
        SharedPreferences settings = getSharedPreferences("nastaveni", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (id == R.id.neutral) {
            vzhled = 0;
            editor.putInt("vzhled", vzhled);
            editor.apply();
            editor.commit();
            recreate();
            return true;
        }
        if (id == R.id.firemni) {
            vzhled = 1;
            editor.putInt("vzhled", vzhled);
            editor.apply();
            editor.commit();
            recreate();
            return true;
        }
        if (id == R.id.kocky) {
            vzhled = 2;
            editor.putInt("vzhled", vzhled);
            editor.apply();
            editor.commit();
            recreate();
            return true;
        }
        if (id == R.id.zvuk) {
            zvuk = !zvuk;
            editor.putBoolean("zvuk", zvuk);
            editor.apply();
            editor.commit();
            recreate();
            return true;
        }
        if (id == R.id.vibrace) {
            vibrace = !vibrace;
            editor.putBoolean("vibrace", vibrace);
            editor.apply();
            editor.commit();
            recreate();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // impotrfile only shows a toast, and factory opens the reset dialog. The drawer is closed
        // after any item.
        if (id == R.id.licence) {
            Intent licence = new Intent(HlavniActivity.this, LicenceActivity.class);
            startActivity(licence);
        } else if (id == R.id.impotrfile) {
            Toast.makeText(getApplicationContext(), "Dostupné pouze  v testovací verzi!", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.factory) {
            reset_vychozi();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Full test: typ_testu 0 makes vytvortest copy every question of the current category. The
     * counters are zeroed and saved before TestActivity starts with request code 1.
     */
    public void test(View view) {
        typ_testu = 0;
        pocetspatne = 0;
        pocetdobre = 0;
        test_prerusen = false;
        vytvortest();
        ulozprom();
        Intent test = new Intent(HlavniActivity.this, TestActivity.class);
        startActivityForResult(test, 1);
    }

    /**
     * Same as test, but typ_testu 1 makes vytvortest copy at most 20 questions, and the request
     * code is 2.
     */
    public void testNahoda(View view) {
        typ_testu = 1;
        pocetspatne = 0;
        pocetdobre = 0;
        test_prerusen = false;
        vytvortest();
        ulozprom();
        Intent test = new Intent(HlavniActivity.this, TestActivity.class);
        startActivityForResult(test, 2);
    }

    public void testchyby(View view) {
        // Builds an SQL filter: each index with an entry above zero adds a Cislo term, so positive
        // entries at 3 and 7 give " WHERE Cislo=3 OR Cislo=7 ". The == checks compare against the
        // same interned literal, so they are true only while where has not been reassigned.
        String where = " WHERE ";
        this.chyby = loadArray("chyby");
        Dotaz_statistika dbhelper;
        for (int i = 0; i != this.chyby.length; i++) {
            if (this.chyby[i] > 0) {
                if (where == " WHERE ") {
                    where = where + "Cislo=" + i;
                } else {
                    where = where + " OR Cislo=" + i + " ";
                }
            }
        }
        // No positive entry leaves where unchanged, so a dialog is shown instead of starting a
        // test.
        if (where == " WHERE ") {
            AlertDialog dialog = new AlertDialog.Builder(HlavniActivity.this).create();
            dialog.setTitle("Pozor");
            dialog.setMessage("Pro chyby nejsou otázky");
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            ex();
        } else {
            // Prepares the database before the matching rows are copied into the test table.
            dbhelper = new Dotaz_statistika(this);
            try {
                dbhelper.createDatabase();
                dbhelper.setWriteAheadLoggingEnabled(false);
                dbhelper.setTestyToNull();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Cursor cursor2 = dbhelper.getchyby(where);
            int pocet = cursor2.getCount();
            cursor2.moveToFirst();
            // Arrays.asList is backed by array, so shuffling the list reorders array itself. With
            // 3 rows, positions 0, 1, 2 may become 2, 0, 1, and row 2 is then copied first.
            Integer[] array = new Integer[pocet];
            for (int i = 0; i < pocet; i++) {
                array[i] = i;
            }
            List<Integer> intList = Arrays.asList(array);
            Collections.shuffle(intList);
            intList.toArray(array);
            for (int i = 0; i < array.length; i++) {
                cursor2.moveToPosition(array[i]);
                String obor = cursor2.getString((cursor2.getColumnIndex("Obor")));
                String zadani = cursor2.getString((cursor2.getColumnIndex("Zadani")));
                String aa = cursor2.getString((cursor2.getColumnIndex("a")));
                String bb = cursor2.getString((cursor2.getColumnIndex("b")));
                String cc = cursor2.getString((cursor2.getColumnIndex("c")));
                String odpoved = cursor2.getString((cursor2.getColumnIndex("Odpoved")));
                int cislo = cursor2.getInt((cursor2.getColumnIndex("Cislo")));
                int image = cursor2.getInt((cursor2.getColumnIndex("Image")));
                dbhelper.setTesty(obor, zadani, aa, bb, cc, odpoved, cislo, image);
            }
            cursor2.close();
            try {
                dbhelper.closeDataBase();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            Intent test = new Intent(HlavniActivity.this, TestActivity.class);
            startActivityForResult(test, 3);
        }
    }


    /**
     * nactiprom loads every saved field, not only vzhled, so calling this from onCreate also
     * restores the category, the counters and pouzity_view.
     */
    public void setAppTheme() {
        nactiprom();
        switch (vzhled) {
            default:
                setTheme(R.style.AppTheme_neutral);
                break;
            case 1:
                setTheme(R.style.AppTheme_firma);
                break;
            case 2:
                setTheme(R.style.AppTheme_kocka);
                break;
        }
    }

    /**
     * pouzity_view is not saved here. Because onCreate reloads it from preferences, callers that
     * need 0 to persist call ulozprom first.
     */
    private void rec() {
        pouzity_view = 0;
        recreate();
    }

    /**
     * kategorie() displays an empty kategorie as Všechno. The value is saved before recreate so
     * that onCreate restores it.
     */
    public void vsechnykategorie(View view) {
        pouzity_view = 0;
        kategorie = "";
        Toast.makeText(getApplicationContext(), "Vybrána kategorie Všechno", Toast.LENGTH_LONG).show();
        ulozprom();
        recreate();
    }

    public void kategorie() {
        TextView hlavickakategorie = findViewById(R.id.titul);
        if (kategorie.equals("")) {
            hlavickakategorie.setText("Kategorie: Všechno");
        } else {
            hlavickakategorie.setText("Kategorie: " + kategorie);
        }
    }

    private void vytvortest() {
        // startdate uses the dd.MM HH:mm pattern, without a year, and is saved before the database
        // work starts.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd.MM HH:mm");
        Date currentLocalTime = c.getTime();
        startdate = df.format(currentLocalTime);
        ulozprom();
        Dotaz_statistika dbhelper = new Dotaz_statistika(this);
        try {
            dbhelper.createDatabase();
            dbhelper.setWriteAheadLoggingEnabled(false);
            dbhelper.setTestyToNull();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Cursor cursor2 = dbhelper.getVsechnyotazky(kategorie);
        // For typ_testu 1 the count is capped, so 35 rows give 20 questions and 12 rows stay 12.
        // Rows are copied in cursor order from position 0 without shuffling, so a capped test
        // takes the first 20 rows.
        int pocet = cursor2.getCount();
        // test typu 1 ma nejvyse 20 otazek
        if (typ_testu == 1)
        {
            if (pocet >= 20) {
                pocet = 20;
            }
        }
        cursor2.moveToFirst();
        Integer[] array = new Integer[pocet];
        for (int i = 0; i < pocet; i++) {
            array[i] = i;
        }
        for (int i = 0; i < array.length; i++) {
            cursor2.moveToPosition(array[i]);
            String obor = cursor2.getString((cursor2.getColumnIndex("Obor")));
            String zadani = cursor2.getString((cursor2.getColumnIndex("Zadani")));
            String aa = cursor2.getString((cursor2.getColumnIndex("a")));
            String bb = cursor2.getString((cursor2.getColumnIndex("b")));
            String cc = cursor2.getString((cursor2.getColumnIndex("c")));
            String odpoved = cursor2.getString((cursor2.getColumnIndex("Odpoved")));
            int cislo = cursor2.getInt((cursor2.getColumnIndex("Cislo")));
            int image = cursor2.getInt((cursor2.getColumnIndex("Image")));
            dbhelper.setTesty(obor, zadani, aa, bb, cc, odpoved, cislo, image);
        }
        cursor2.close();
        try {
            dbhelper.closeDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void statistika(View view) {
        Intent intent = new Intent(this, StatistikaActivity.class);
        startActivity(intent);
    }

    /**
     * Swaps the layout in place without recreate. pouzity_view 2 lets onConfigurationChanged show
     * this layout again.
     */
    public void mazani(View view) {
        pouzity_view = 2;
        setContentView(R.layout.hlavni_vymazani_vysledku);
    }

    /**
     * Saves pouzity_view 0 before recreate, because onCreate reloads it from preferences.
     */
    public void zpetZmazani(View view) {
        pouzity_view = 0;
        ulozprom();
        recreate();
    }

    public void vymaz_stat(View view) {
        DialogSmazStat dialogStat = DialogSmazStat.newInstance("Opravdu vymazat?");
        dialogStat.show(getSupportFragmentManager(), "dialog");

    }

    public void vyberkategorii(View view) {
        vyberkategorii_recreate();
    }

    /**
     * Builds the category picker; pouzity_view 1 lets onConfigurationChanged rebuild it with a new
     * cursor. The previous cursor field is closed first. The new cursor stays open because the
     * adapter and the click listener both read it.
     */
    public void vyberkategorii_recreate() {
        pouzity_view = 1;
        setContentView(R.layout.hlavni_vyber_kategorie);
        Dotaz_statistika dbhelper = new Dotaz_statistika(HlavniActivity.this);
        try {
            dbhelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        dbhelper.setWriteAheadLoggingEnabled(false);
        if (cursor != null) cursor.close();
        cursor = dbhelper.getNazvyKategorii();
        ListView listView = findViewById(R.id.list_kategorie);
        KategorieCursorAdapter adapter = new KategorieCursorAdapter(HlavniActivity.this, cursor);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Moves the shared cursor to the tapped row to read its Obor value. The choice is
                // saved before rec() recreates the activity, since onCreate restores kategorie
                // from preferences.
                cursor.moveToPosition(position);
                CharSequence text = "Vybrána kategorie " + cursor.getString((cursor.getColumnIndex("Obor")));
                int duration = Toast.LENGTH_LONG;
                Toast.makeText(getApplicationContext(), text, duration).show();
                kategorie = cursor.getString((cursor.getColumnIndex("Obor")));
                pouzity_view = 0;
                ulozprom();
                rec();
            }
        });
    }

    /**
     * Defaults for a first run are the neutral theme, vibration on, sound off and an empty
     * category. When no chyby key exists yet, a zeroed list is written so that loadArray finds it.
     */
    private void nactiprom() {
        SharedPreferences settings = getSharedPreferences("nastaveni", MODE_PRIVATE);
        vzhled = settings.getInt("vzhled", 0);
        typ_testu = settings.getInt("typ_testu", 0);
        pocetot = settings.getInt("pocetot", 0);
        pocetdobre = settings.getInt("pocetdobre", 0);
        pocetspatne = settings.getInt("pocetspatne", 0);
        pouzity_view = settings.getInt("pouzity_view", 0);
        posledni_otazka = settings.getInt("posledni_otazka", 0);
        test_prerusen = settings.getBoolean("test_prerusen", false);
        startdate = settings.getString("startdate", "");
        endtdate = settings.getString("endtdate", "");
        vibrace = settings.getBoolean("vibrace", true);
        zvuk = settings.getBoolean("zvuk", false);
        kategorie = settings.getString("kategorie", "");
        if (!settings.contains("chyby")) {
            for (int i = 0; i < chyby.length - 1; i++) {
                chyby[i] = 0;
            }
            saveArray(chyby, "chyby");
        }
    }

    /**
     * Writes the same thirteen keys that nactiprom reads. chyby is stored separately by saveArray.
     */
    private void ulozprom() {
        SharedPreferences settings = getSharedPreferences("nastaveni", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("vzhled", vzhled);
        editor.putInt("typ_testu", typ_testu);
        editor.putInt("pocetot", pocetot);
        editor.putInt("pocetdobre", pocetdobre);
        editor.putInt("pocetspatne", pocetspatne);
        editor.putInt("posledni_otazka", posledni_otazka);
        editor.putInt("pouzity_view", pouzity_view);
        editor.putBoolean("test_prerusen", test_prerusen);
        editor.putBoolean("vibrace", vibrace);
        editor.putBoolean("zvuk", zvuk);
        editor.putString("startdate", startdate);
        editor.putString("endtdate", endtdate);
        editor.putString("kategorie", kategorie);
        editor.apply();
        editor.commit();
    }

    /**
     * Writes the first length minus one entries as a bracketed list with a trailing comma, under
     * the key chyby whatever arrayName is. Entries 1, 0, 2 give "[1,0,]". Returns the result of
     * commit().
     */
    public boolean saveArray(int[] array, String arrayName) {
        SharedPreferences prefs = getSharedPreferences("nastaveni", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String tmp = "[";
        for (int i = 0; i < array.length - 1; i++) {
            tmp = tmp + array[i] + ",";
        }
        editor.putString("chyby", tmp + "]");
        editor.apply();
        return editor.commit();
    }

    /**
     * Strips the brackets and splits on commas. String.split drops the trailing empty piece, so
     * "[1,0,]" yields [1, 0]. A missing key yields three zeros, and a piece that does not parse
     * stays 0.
     */
    public int[] loadArray(String arrayName) {
        SharedPreferences prefs = getSharedPreferences("nastaveni", MODE_PRIVATE);
        String str = prefs.getString("chyby", "0,0,0");
        str = str.replaceAll("\\[", "");
        str = str.replaceAll("\\]", "");
        String[] stringArray = str.split(",");
        int[] intArray = new int[stringArray.length];
        for (int i = 0; i < stringArray.length; i++) {
            try {
                intArray[i] = Integer.parseInt(stringArray[i]);
            } catch (NumberFormatException nfe) {
            }
        }
        return intArray;
    }


    public void vymazchyby(View view) {
        DialogSmazChyby dialogChyby = DialogSmazChyby.newInstance("Opravdu vymazat?");
        dialogChyby.show(getSupportFragmentManager(), "dialog");
    }

    public void reset_vychozi() {
        DialogReset dialogReset = DialogReset.newInstance("Reset programu. Změna vzhledu se projeví až po restartu programu.");
        dialogReset.show(getSupportFragmentManager(), "dialog");
    }

    private void ex() {

    }
}
