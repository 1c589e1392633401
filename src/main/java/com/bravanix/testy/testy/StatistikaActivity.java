/*
 * Shows past test results both as a bar chart of percentages and as a list. Both views read one
 * cursor from Dotaz_statistika. The saved vzhled theme is applied before the layout is inflated.
 * The cursor and the database helper stay open while the adapter uses them and are closed in
 * onDestroy.
 */
package com.bravanix.testy.testy;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.BarGraphSeries;
import com.jjoe64.graphview.series.DataPoint;

import java.io.IOException;
import java.sql.SQLException;

public class StatistikaActivity extends AppCompatActivity {

    private int vzhled = 0;
    private Cursor cursor;
    private Dotaz_statistika dbhelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
        setContentView(R.layout.activity_statistika);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab =  findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ex();
            }
        });
        GraphView graf =  findViewById(R.id.graph);
        dbhelper = new Dotaz_statistika(StatistikaActivity.this);
        try {
            dbhelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // hodnota se drzi i pres radky, ktere nejdou precist
        int procenta = 0;
        dbhelper.setWriteAheadLoggingEnabled(false);
        // moveToFirst places the cursor on the first row. On an empty result the cursor is already
        // after the last row, so the loop below does not run.
        cursor = dbhelper.getUdajeZeStatistiky();
        cursor.moveToFirst();
        // The fourth column of each row is parsed as a percentage and plotted at x = 1, 2, 3 and
        // so on. Rows reading 80, x and 95 give the bars (1,80), (2,80) and (3,95). appendData
        // keeps at most 100 points.
        if (cursor.getColumnCount()>0) {
            BarGraphSeries<DataPoint> series = new BarGraphSeries<>(new DataPoint[0]);
            int x = 0;
            while (!cursor.isAfterLast()) {
                try {
                    procenta= Integer.parseInt(cursor.getString(3));
                } catch(NumberFormatException e) {
                    System.out.println("Could not parse " + e);
                }

                cursor.moveToNext();
                series.appendData(new DataPoint(++x, procenta), true, 100, true);
            }
            series.setSpacing(1);
            series.setDrawValuesOnTop(true);
            series.setValuesOnTopColor(Color.BLACK);
            // The Y axis is fixed from 0 to 120, while X initially shows up to 15 and can be
            // zoomed.
            graf.getViewport().setMinY(0);
            graf.getViewport().setMaxY(120);
            graf.getViewport().setYAxisBoundsManual(true);
            graf.getViewport().setMaxX(15);
            graf.getViewport().setScalable(true);
            graf.addSeries(series);
        }
        ListView lv =  findViewById(R.id.listv);
        // The adapter reuses the same cursor, so it must not be closed before onDestroy.
        StatistikaCursorAdapter adapter= new StatistikaCursorAdapter(StatistikaActivity.this,cursor);
        lv.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cursor.close();
        try {
            dbhelper.closeDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void nactiprom() {
        SharedPreferences settings = getSharedPreferences("nastaveni", MODE_PRIVATE);
        vzhled = settings.getInt("vzhled", 0);
    }
    private void ex() {
        finish();
    }
}
