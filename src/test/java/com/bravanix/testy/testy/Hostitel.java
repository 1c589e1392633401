package com.bravanix.testy.testy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for every test: like a device, it provides the app's databases folder, and it
 * empties it before each test. The rest are the steps a person takes on the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Hostitel {
    @Before
    public void slozkaAplikace() {
        File slozka = new File(Dotaz_statistika.DATABASE_PATH);
        slozka.mkdirs();
        for (File soubor : slozka.listFiles()) {
            soubor.delete();
        }
    }

    /** The launcher activity, built from the manifest's launcher intent. */
    static ActivityController<HlavniActivity> hlavni() {
        Intent spoustec = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bravanix.testy.testy");
        return Robolectric.buildActivity(HlavniActivity.class, spoustec).setup();
    }

    /** The activity that the given one started last, built from the intent it started. */
    static <T extends Activity> T spustena(Activity odkud, Class<T> trida) {
        Intent intent = shadowOf(odkud).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(trida.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(trida, intent).setup().get();
    }

    /** Clicks the view showing this text, as a person does, and lets posted work run. */
    static void klikni(Activity obrazovka, String text) {
        View view = najdi(obrazovka.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        cekej();
    }

    static View najdi(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View nalezeny = najdi(((ViewGroup) view).getChildAt(i), text);
                if (nalezeny != null) return nalezeny;
            }
        }
        return null;
    }

    static void cekej() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences nastaveni() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("nastaveni", 0);
    }

    /** Reads the app's database file directly, to see what a job stored. */
    static Cursor dotaz(String sql, String... hodnoty) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Dotaz_statistika.DATABASE_PATH + "Stat.sqlite",
                null, SQLiteDatabase.OPEN_READONLY);
        return db.rawQuery(sql, hodnoty);
    }

    /** The file handles that the process holds open on the app's database file. */
    static int otevrenaSpojeni() {
        int pocet = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).toString().equals(Dotaz_statistika.DATABASE_PATH + "Stat.sqlite")) pocet++;
            } catch (IOException zavreny) {
            }
        }
        return pocet;
    }

    static int pocet(String sql, String... hodnoty) {
        Cursor cursor = dotaz(sql, hodnoty);
        cursor.moveToFirst();
        return cursor.getInt(0);
    }
}
