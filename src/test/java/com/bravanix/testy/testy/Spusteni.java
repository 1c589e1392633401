package com.bravanix.testy.testy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The start command of the README (mvn -q test -Dtest=Spusteni): runs the app in Robolectric, the
 * Android host, from the manifest's launcher intent and prints the texts of the screen it shows.
 * Like a device, it first provides the app's databases folder.
 */
@RunWith(RobolectricTestRunner.class)
public class Spusteni {
    @Test
    public void spust() throws Exception {
        new File(Dotaz_statistika.DATABASE_PATH).mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent spoustec = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> trida =
                Class.forName(spoustec.getComponent().getClassName()).asSubclass(Activity.class);
        Activity obrazovka = Robolectric.buildActivity(trida, spoustec).setup().get();
        vypis(obrazovka.getWindow().getDecorView());
    }

    private static void vypis(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                vypis(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
