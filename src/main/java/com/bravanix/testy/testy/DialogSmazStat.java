/*
 * Shows a confirmation dialog whose positive button empties the Stat table of the statistics
 * database through Dotaz_statistika. If the file does not exist yet, the database is first copied
 * from the assets. The negative button only closes the dialog.
 */
package com.bravanix.testy.testy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.io.IOException;

public class DialogSmazStat extends DialogFragment { /*zadani: переменные*/

    /**
     * The title goes into the arguments bundle, so onCreateDialog can read it back after the
     * fragment is recreated.
     */
    public static DialogSmazStat newInstance(String title){ /*Объявление Диалога константы и его вызов через буфер*/
        DialogSmazStat dialogStat = new DialogSmazStat();
        Bundle zadani = new Bundle();
        zadani.putString("title", title);
        dialogStat.setArguments(zadani);
        return dialogStat;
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
                            Dotaz_statistika dotaz_statistika = new Dotaz_statistika(getActivity().getApplicationContext());

                            try {
                                // The copy has to happen before setStatToNull, which opens the
                                // file directly and needs the Stat table. An IOException is
                                // printed without stopping the dialog.
                                dotaz_statistika.createDatabase();
                                dotaz_statistika.setWriteAheadLoggingEnabled(false);
                                dotaz_statistika.setStatToNull();
                            } catch (IOException e) {e.printStackTrace();}
                    }
                })

                .setNegativeButton("Storno", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                } )
                .create();

    }
}
