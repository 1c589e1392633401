/*
 * Shows a yes/no dialog whose positive button resets the app. It writes an all-zero error list to
 * the "nastaveni" preferences, empties the Stat table through Dotaz_statistika, deletes the files
 * under the database directory, stores default test settings and then asks the host activity to
 * reapply its theme. The negative button does nothing. The host must be a HlavniActivity because
 * the handler casts to it.
 */
package com.bravanix.testy.testy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class DialogReset extends DialogFragment { /*zadani: переменные*/
    public int[] chyby = new int[500];
    private int vzhled=0;
    private boolean test_prerusen=false ;
    private int typ_testu=0;
    private String startdate =null;
    private  String endtdate =null;
    /**
     * These fields only supply the values ulozprom writes, so at their initial values it stores 0
     * for the counters and null for the dates.
     */
    private int pocetot=0;
    private int posledni_otazka=0;
    private int pocetdobre=0;
    private int pocetspatne=0;
    private  int pouzity_view=0;
    private String kategorie = "";
    public static  final String DATABASE_PATH = "/data/data/com.bravanix.testy.testy/databases/";

    /**
     * The title travels in the arguments bundle, so onCreateDialog can read it back even after the
     * fragment is recreated.
     */
    public static DialogReset newInstance(String title){ /*Объявление Диалога константы и его вызов через буфер*/
        DialogReset dialogReset = new DialogReset();
        Bundle zadani = new Bundle();
        zadani.putString("title", title);
        dialogReset.setArguments(zadani);
        return dialogReset;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) { /*Создание Диалога */
        String title = getArguments().getString("title");
        View tvOut = getActivity().getLayoutInflater().inflate(R.layout.z_dialogfragment,null);

         return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(tvOut)
                .setPositiveButton("Ano, vymazat", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        /*Vymazat Statistiku*/
                            for (int i=0 ; i<chyby.length-1 ; i++) {chyby[i]=0;};
                            saveArray(chyby,"chyby");
                            Dotaz_statistika dotaz_statistika = new Dotaz_statistika(getActivity().getApplicationContext());

                            try {
                                // Creating the database first means the Stat table exists to be
                                // emptied. An IOException is only printed, and the reset goes on.
                                dotaz_statistika.createDatabase();
                                dotaz_statistika.setWriteAheadLoggingEnabled(false);
                                dotaz_statistika.setStatToNull();
                            } catch (IOException e) {e.printStackTrace();}

                            File dir = new File(DATABASE_PATH);
                            // Every entry under the database directory is deleted afterwards, so a
                            // later createDatabase finds no Stat.sqlite and copies the asset
                            // again.
                            deleteContents(dir);

                        /*Uložit výchozí promeny po resetu*/
                            ulozprom();
                            ((HlavniActivity) getActivity()).setAppTheme();/* Вызов Метода из главной активити */
                    }
                })

                .setNegativeButton("Storno", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                } )
                .create();

    }

    /**
     * Deletes everything inside dir depth first, removing a subdirectory's contents before the
     * subdirectory, and leaves dir itself in place. Example: with a.db and sub/b.db, b.db is
     * removed before sub, and a.db is removed too. It returns false if any delete fails, and true
     * when dir cannot be listed.
     */
    public static boolean deleteContents(File dir) {
        File[] files = dir.listFiles();
        boolean success = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    success &= deleteContents(file);
                }
                if (!file.delete()) {
                    success = false;
                }
            }
        }
        return success;
    }

    public boolean saveArray(int sChyby[], String sKey)
    {
        SharedPreferences mSharedPreference1 = getContext().getSharedPreferences("nastaveni", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit1 = mSharedPreference1.edit();
        String chybytext="[";

        // Each written value is followed by a comma and the whole is wrapped in brackets, so
        // writing the values 0 and 0 gives "[0,0,]".
        for (int i=0;i<sChyby.length-1;i++) {
            chybytext=chybytext+sChyby[i]+",";

        };
        chybytext=chybytext+"]";
        mEdit1.putString("chyby", chybytext );

        mEdit1.apply();

        return  mEdit1.commit();
    }

    private void ulozprom() {
        SharedPreferences.Editor editor;
        // Writes defaults into the same "nastaveni" preferences that saveArray uses: 0 for vzhled,
        // typ_testu and pouzity_view, false for test_prerusen and an empty kategorie.
        SharedPreferences shared_nastaveni = getActivity().getApplicationContext().getSharedPreferences("nastaveni", Context.MODE_PRIVATE);
        editor = shared_nastaveni.edit();
        editor.putInt("vzhled", 0);
        editor.putInt("typ_testu", 0);
        editor.putInt("pocetot", this.pocetot);
        editor.putInt("pocetdobre", this.pocetdobre);
        editor.putInt("pocetspatne", this.pocetspatne);
        editor.putInt("posledni_otazka", this.posledni_otazka);
        editor.putInt("pouzity_view", 0);
        editor.putBoolean("test_prerusen", false);
        editor.putString("startdate", this.startdate);
        editor.putString("endtdate", this.endtdate);
        editor.putString("kategorie", "");
        editor.apply();
        editor.commit();
    }

}
