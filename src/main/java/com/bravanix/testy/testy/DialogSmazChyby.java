/*
 * Shows a confirmation dialog whose positive button overwrites the error list saved under "chyby"
 * in the "nastaveni" preferences with zeros. The negative button only closes it.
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

public class DialogSmazChyby extends DialogFragment { /*zadani: переменные*/
    public int[] chyby = new int[500];

    /**
     * Passing the title through the arguments bundle lets a recreated fragment read it again in
     * onCreateDialog.
     */
    public static DialogSmazChyby newInstance(String title){ /*Объявление Диалога константы и его вызов через буфер*/
        DialogSmazChyby dialogChyby = new DialogSmazChyby();
        Bundle zadani = new Bundle();
        zadani.putString("title", title);
        dialogChyby.setArguments(zadani);
        return dialogChyby;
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

                        /*Vymazat Chyby*/
                            for (int i=0 ; i<chyby.length-1 ; i++) {chyby[i]=0;};
                            saveArray(chyby,"chyby");

                    }
                })

                .setNegativeButton("Storno", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                } )
                .create();

    }

    public boolean saveArray(int sChyby[], String sKey)
    {
        SharedPreferences mSharedPreference1 = getContext().getSharedPreferences("nastaveni", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit1 = mSharedPreference1.edit();
        String chybytext="[";

        // The text starts with "[", adds each written value followed by a comma, then ends with
        // "]", so two zeros produce "[0,0,]".
        for (int i=0;i<sChyby.length-1;i++) {
            chybytext=chybytext+sChyby[i]+",";

        };
        chybytext=chybytext+"]";
        mEdit1.putString("chyby", chybytext );

        mEdit1.apply();

        return  mEdit1.commit();
    }
}
