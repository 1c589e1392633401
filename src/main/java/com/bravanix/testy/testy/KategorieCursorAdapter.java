/*
 * Shows one category per list row: newView inflates the row layout and bindView fills its obor
 * text view from the cursor's Obor column.
 */
package com.bravanix.testy.testy;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

//adapter pro vyber kategorie
public class KategorieCursorAdapter extends CursorAdapter {
    /**
     * One row per category, as getNazvyKategorii groups them. The cursor needs an _id column.
     */
    public KategorieCursorAdapter(Context context, Cursor cursor) {
        // Flags 0 means the adapter neither auto-requeries nor registers a content observer, so
        // the caller must swap in a new cursor to refresh the list.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.z_cursor_adapter_kategorie, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView obor = view.findViewById(R.id.obor);
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no Obor column.
        obor.setText(cursor.getString(cursor.getColumnIndexOrThrow("Obor")));
    }

}
