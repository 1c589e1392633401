/*
 * Binds statistics rows to list items: newView inflates one row layout, and bindView fills its
 * four text fields from the current cursor row.
 */
package com.bravanix.testy.testy;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

//adapter pro statistiku testu
public class StatistikaCursorAdapter extends CursorAdapter {
    public StatistikaCursorAdapter(Context context, Cursor cursor) {
        // Flag 0 registers no content observer and no auto-requery, so the adapter does not watch
        // the cursor for changes.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.z_cursor_dapter_statistika, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView startdtm = view.findViewById(R.id.startdtm);
        TextView enddtm = view.findViewById(R.id.enddtm);
        TextView pocot = view.findViewById(R.id.pocot);
        TextView procenta = view.findViewById(R.id.procenta);

        // Extract properties from cursor
        String start = "Od "+cursor.getString(cursor.getColumnIndexOrThrow("startdate"));
        String endd = " do "+cursor.getString(cursor.getColumnIndexOrThrow("enddate"));

        // Count and percentage become fragments such as " 20/" and "85%". getColumnIndexOrThrow
        // throws IllegalArgumentException if the query lacks the named column.
        String hot = " "+cursor.getString(cursor.getColumnIndexOrThrow("pocetot"))+"/";
        String prc = cursor.getString(cursor.getColumnIndexOrThrow("hodboceni"))+"%";

        // Populate fields with extracted properties
        startdtm.setText(start);
        enddtm.setText(endd);

        pocot.setText(hot);
        procenta.setText(prc);
    }

}
