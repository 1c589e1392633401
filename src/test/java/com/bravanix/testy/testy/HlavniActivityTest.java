/*
 * Drives the main screen through Robolectric as a person would, using Hostitel's helpers: it
 * clicks views by their text, lets the main looper run, then checks the title, the shared
 * preferences "nastaveni" and the Stat table. Hostitel empties the databases folder before each
 * test, so Stat rows come only from vlozVysledek or from the app itself. Confirmations go through
 * potvrd, which only works while a dialog fragment tagged "dialog" is showing.
 */
package com.bravanix.testy.testy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.Series;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HlavniActivityTest extends Hostitel {

    /**
     * Fails with a null pointer when the current layout has no titul view, as on the delete
     * screen.
     */
    private static String titul(HlavniActivity obrazovka) {
        return ((TextView) obrazovka.findViewById(R.id.titul)).getText().toString();
    }

    /** Confirms the dialog fragment the last click showed. */
    private static void potvrd(HlavniActivity obrazovka) {
        // findFragmentByTag returns null unless the fragment was committed under the tag "dialog",
        // and that null then fails here.
        Dialog dialog = ((DialogFragment) obrazovka.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click, such as deletes and preference writes, before the
        // caller asserts on it.
        cekej();
    }

    /**
     * Calls createDatabase before setStatistika so the database file exists. The arguments are the
     * start and end times, the question count "10" and the given percent.
     */
    private static void vlozVysledek(String procenta) throws Exception {
        Dotaz_statistika dbhelper = new Dotaz_statistika(RuntimeEnvironment.getApplication());
        dbhelper.createDatabase();
        dbhelper.setStatistika("01.02 10:00", "01.02 10:05", "10", procenta);
    }

    @Test
    public void startShowsTheMainScreenWithToolbarAndDrawer() {
        HlavniActivity obrazovka = hlavni().get();
        assertEquals("Kategorie: Všechno", titul(obrazovka));
        assertEquals("Testy", ((Toolbar) obrazovka.findViewById(R.id.toolbar)).getTitle().toString());
        DrawerLayout drawer = obrazovka.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back must not finish the activity.
        obrazovka.onBackPressed();
        assertFalse(obrazovka.isFinishing());
    }

    @Test
    public void pickingACategoryAndThenAllOfThem() {
        ActivityController<HlavniActivity> controller = hlavni();
        klikni(controller.get(), "Vybrat kategorii");
        ListView seznam = controller.get().findViewById(R.id.list_kategorie);
        // The bundled questions group into three categories.
        assertEquals(3, seznam.getAdapter().getCount());
        // Measure and layout make the ListView create its row views; without them najdi finds no
        // row.
        seznam.measure(0, 0);
        seznam.layout(0, 0, 480, 800);
        assertNotNull(najdi(seznam, "Příroda"));
        // Position 0 must be Historie, as the toast and the title confirm.
        seznam.performItemClick(null, 0, 0);
        cekej();
        assertEquals("Vybrána kategorie Historie", ShadowToast.getTextOfLatestToast());
        assertEquals("Kategorie: Historie", titul(controller.get()));

        klikni(controller.get(), "Vybrat kategorii");
        klikni(controller.get(), "Všechny kategorie");
        assertEquals("Kategorie: Všechno", titul(controller.get()));
        // Choosing all categories stores an empty string rather than removing the key, since a
        // missing key would return the null default.
        assertEquals("", nastaveni().getString("kategorie", null));
    }

    @Test
    public void statisticsDrawTheStoredPercentsAndListThem() throws Exception {
        vlozVysledek("80");
        vlozVysledek("45");
        HlavniActivity hlavni = hlavni().get();
        klikni(hlavni, "Statistika");
        StatistikaActivity statistika = spustena(hlavni, StatistikaActivity.class);
        GraphView graf = statistika.findViewById(R.id.graph);
        // The y axis is fixed from 0 to 120, whatever the stored percents are.
        assertEquals(0, graf.getViewport().getMinY(false), 0);
        assertEquals(120, graf.getViewport().getMaxY(false), 0);
        Series<?> sloupce = graf.getSeries().get(0);
        assertEquals(80, sloupce.getHighestValueY(), 0);
        assertEquals(45, sloupce.getLowestValueY(), 0);
        // Two results give bars at x 1 and 2 in insertion order, so 80 is the first bar and 45 the
        // second.
        assertEquals(2, sloupce.getHighestValueX(), 0);
        ListView seznam = statistika.findViewById(R.id.listv);
        // Position 1 is the second stored result, the 45% one.
        View radek = seznam.getAdapter().getView(1, null, seznam);
        // The four row texts joined must read start, end, count and percent, with "Od", "do", "/"
        // and "%" around the stored values.
        assertEquals("Od 01.02 10:00 do 01.02 10:05 10/45%", ((TextView) radek.findViewById(R.id.startdtm)).getText() + ""
                + ((TextView) radek.findViewById(R.id.enddtm)).getText() + ((TextView) radek.findViewById(R.id.pocot)).getText()
                + ((TextView) radek.findViewById(R.id.procenta)).getText());
    }

    @Test
    public void statisticsHelpersKeepTheStoredResults() throws Exception {
        vlozVysledek("80");
        // Creating the other two helpers must not replace or empty the existing database, so the
        // one stored row remains.
        new DB_helper_stat(RuntimeEnvironment.getApplication()).createDataBase();
        new DbHElperStat(RuntimeEnvironment.getApplication()).createDataBase();
        assertEquals(1, pocet("SELECT COUNT(*) FROM Stat"));
    }

    @Test
    public void deleteScreenDeletesStatisticsOrMistakesAndGoesBack() throws Exception {
        ActivityController<HlavniActivity> controller = hlavni();
        HlavniActivity obrazovka = controller.get();
        vlozVysledek("80");
        // The tallies are stored as a bracketed comma list with a trailing comma, one entry per
        // question number.
        nastaveni().edit().putString("chyby", "[0,2,1,0,]").commit();
        klikni(obrazovka, "Vymazat výsledky");
        klikni(obrazovka, "Vymazat statistiku");
        potvrd(obrazovka);
        assertEquals(0, pocet("SELECT COUNT(*) FROM Stat"));
        // Deleting statistics leaves the tallies untouched.
        assertEquals("[0,2,1,0,]", nastaveni().getString("chyby", null));

        vlozVysledek("80");
        klikni(obrazovka, "Vymazat chyby");
        potvrd(obrazovka);
        // No digit 1–9 may remain, so every tally has become zero.
        assertFalse(nastaveni().getString("chyby", null).matches(".*[1-9].*"));
        // Deleting mistakes leaves Stat untouched.
        assertEquals(1, pocet("SELECT COUNT(*) FROM Stat"));

        klikni(obrazovka, "Zpět");
        assertEquals("Kategorie: Všechno", titul(controller.get()));
    }

    @Test
    public void optionsMenuKeepsThemeSoundAndVibration() {
        ActivityController<HlavniActivity> controller = hlavni();
        // clickMenuItem returns true only when the activity handles the item. The kocky item
        // stores vzhled 2.
        assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.kocky));
        cekej();
        assertEquals(2, nastaveni().getInt("vzhled", 0));
        // One click each flips sound and vibration, and the asserts below fix the values they end
        // with.
        shadowOf(controller.get()).clickMenuItem(R.id.zvuk);
        cekej();
        shadowOf(controller.get()).clickMenuItem(R.id.vibrace);
        cekej();
        assertTrue(nastaveni().getBoolean("zvuk", false));
        assertFalse(nastaveni().getBoolean("vibrace", true));

        Menu menu = ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.neutral).isChecked());
        assertTrue(menu.findItem(R.id.kocky).isChecked());
        assertTrue(menu.findItem(R.id.zvuk).isChecked());
        assertFalse(menu.findItem(R.id.vibrace).isChecked());
        // The chosen look must also change the activity's theme, not just the stored preference.
        assertEquals(R.style.AppTheme_kocka, (int) shadowOf(controller.get()).callGetThemeResId());
    }

    @Test
    public void drawerOpensLicenceAnswersImportAndResets() throws Exception {
        HlavniActivity obrazovka = hlavni().get();
        Menu menu = ((NavigationView) obrazovka.findViewById(R.id.nav_view)).getMenu();
        // Runs the drawer item's action as if it were tapped.
        menu.performIdentifierAction(R.id.licence, 0);
        LicenceActivity licence = spustena(obrazovka, LicenceActivity.class);
        assertEquals("file:///android_asset/licence.html", shadowOf((WebView) licence.findViewById(R.id.wlic)).getLastLoadedUrl());

        menu.performIdentifierAction(R.id.impotrfile, 0);
        // The expected text includes a double space and must match exactly.
        assertEquals("Dostupné pouze  v testovací verzi!", ShadowToast.getTextOfLatestToast());

        vlozVysledek("80");
        nastaveni().edit().putString("chyby", "[0,2,1,0,]").putInt("vzhled", 1).putString("kategorie", "Historie").commit();
        menu.performIdentifierAction(R.id.factory, 0);
        // Lets the posted fragment transaction run, so potvrd can find the dialog by its tag.
        cekej();
        potvrd(obrazovka);
        assertFalse(nastaveni().getString("chyby", null).matches(".*[1-9].*"));
        assertEquals(0, nastaveni().getInt("vzhled", -1));
        assertEquals("", nastaveni().getString("kategorie", null));
        // Factory reset deletes the statistics database file rather than just emptying it.
        assertFalse(new java.io.File(Dotaz_statistika.DATABASE_PATH + "Stat.sqlite").exists());
    }

    @Test
    public void turningKeepsTheMainCategoryAndDeleteScreens() {
        ActivityController<HlavniActivity> controller = hlavni();
        // Copies the current configuration so that only the orientation changes.
        Configuration naSirku = new Configuration(controller.get().getResources().getConfiguration());
        naSirku.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(naSirku);
        cekej();
        assertEquals("Kategorie: Všechno", titul(controller.get()));
        naSirku.orientation = Configuration.ORIENTATION_PORTRAIT;
        klikni(controller.get(), "Vybrat kategorii");
        // The category list must survive the turn.
        controller.configurationChange(naSirku);
        assertNotNull(controller.get().findViewById(R.id.list_kategorie));

        klikni(controller.get(), "Všechny kategorie");
        klikni(controller.get(), "Vymazat výsledky");
        naSirku.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // After turning, the delete screen stays: its button is shown and the main title is
        // absent.
        controller.configurationChange(naSirku);
        assertNotNull(najdi(controller.get().getWindow().getDecorView(), "Vymazat chyby"));
        assertNull(controller.get().findViewById(R.id.titul));
    }
}
