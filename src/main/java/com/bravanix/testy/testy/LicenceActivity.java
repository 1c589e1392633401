/*
 * Shows the bundled licence page in a WebView under the user's saved theme. The floating button
 * closes the screen.
 */
package com.bravanix.testy.testy;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

public class LicenceActivity extends AppCompatActivity {
    private int vzhled = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nactiprom();
        // The theme is read from the shared nastaveni preferences and applied before
        // setContentView, so the inflated views use it. Unknown values fall back to neutral.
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

        setContentView(R.layout.activity_licence);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab =  findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ex();
            }
        });
        WebView wwwl = findViewById(R.id.wlic);
        wwwl.loadUrl("file:///android_asset/licence.html");
    }

    /**
     * Reads only vzhled; no other saved field is needed here.
     */
    private void nactiprom() {
        SharedPreferences settings = getSharedPreferences("nastaveni", MODE_PRIVATE);
        vzhled = settings.getInt("vzhled", 0);
    }
    private void ex() {
        finish();
    }
}
