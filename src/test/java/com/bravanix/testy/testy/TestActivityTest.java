/*
 * Starts tests from the main screen and checks TestActivity: question counts and order, answer
 * feedback, the mistake tallies in the "chyby" preference, vibration and sound, the result stored
 * in Stat, and the pass mark. The shown question is identified by matching the HTML loaded into
 * the zadani1 WebView against the Otazky table, read straight from the database file. Each test
 * builds a fresh main screen, and the Test table shows which questions a run selected.
 */
package com.bravanix.testy.testy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TestActivityTest extends Hostitel {

    /** Starts a test from the main screen's button and returns the test screen it opened. */
    private static TestActivity spust(String tlacitko) {
        // Each call builds a new main activity.
        HlavniActivity hlavni = hlavni().get();
        klikni(hlavni, tlacitko);
        return spustena(hlavni, TestActivity.class);
    }

    private static String nahled(TestActivity test, int id) {
        // Reads HTML passed to loadData, not a loaded URL.
        return shadowOf((WebView) test.findViewById(id)).getLastLoadData().data;
    }

    private static String konec(TestActivity test) {
        return ((Button) test.findViewById(R.id.konec)).getText().toString();
    }

    /** The question the test screen shows, read from Otazky: Cislo, Odpoved, a, b, c. */
    private static Cursor otazka(TestActivity test) {
        // A question matches only if its Zadani sits exactly between "<strong>" and "</body>", so
        // one question's text cannot match a longer text that ends the same way.
        String zadani = nahled(test, R.id.zadani1);
        Cursor cursor = dotaz("SELECT Cislo, Odpoved, a, b, c, Zadani FROM Otazky");
        while (cursor.moveToNext()) {
            // Returns the cursor positioned on the matching row: 0 Cislo, 1 Odpoved, 2 to 4 the
            // options a, b and c, 5 Zadani.
            if (zadani.contains("<strong>" + cursor.getString(5) + "</body>")) return cursor;
        }
        // Reached when no row matches the shown question.
        throw new AssertionError("no such question: " + zadani);
    }

    /** Answers the shown question rightly or wrongly and returns it, as otazka reads it. */
    private static Cursor odpovez(TestActivity test, boolean spravne) {
        Cursor otazka = otazka(test);
        for (String moznost : new String[]{"1", "2", "3"}) {
            // Odpoved lists the digits of the right options. For Odpoved "2", a right answer picks
            // "2", which is button B, and a wrong answer picks "1", which is button A.
            if (otazka.getString(1).contains(moznost) == spravne) {
                // The digit maps to a letter: 1 is A, 2 is B, 3 is C.
                klikni(test, "ABC".substring(Integer.parseInt(moznost) - 1, Integer.parseInt(moznost)));
                return otazka;
            }
        }
        // Reached when no option fits the requested kind, for example a wrong answer asked for
        // when all three options are right.
        throw new AssertionError();
    }

    private static int chyba(int cislo) {
        // For "[0,2,1,0,]" the brackets are stripped, and split drops the trailing empty piece,
        // giving 0, 2, 1, 0. So chyba(1) is 2, and the index is the question number itself.
        return Integer.parseInt(nastaveni().getString("chyby", "").replaceAll("[\\[\\]]", "").split(",")[cislo]);
    }

    @Test
    public void fullTestShowsEveryQuestionOneByOne() {
        TestActivity test = spust("Celý test");
        // Building the test closed every connection it opened; the test screen's cursor holds one.
        assertEquals(1, otevrenaSpojeni());
        Set<String> videne = new HashSet<>();
        int obrazky = 0;
        for (int i = 1; i <= 30; i++) {
            assertEquals("Konec (otázka " + i + " z 30)", konec(test));
            videne.add(nahled(test, R.id.zadani1));
            // Exactly one of the 30 questions, number 6, shows a picture.
            if (test.findViewById(R.id.obrazek).getVisibility() == View.VISIBLE) {
                assertEquals(6, otazka(test).getInt(0));
                assertNotNull(((ImageView) test.findViewById(R.id.obrazek)).getDrawable());
                obrazky++;
            }
            klikni(test, "A");
            // No next button is clicked after the 30th answer.
            if (i < 30) klikni(test, "Další otázka");
        }
        // 30 distinct prompts means no question repeats.
        assertEquals(30, videne.size());
        assertEquals(1, obrazky);
    }

    @Test
    public void randomTestHoldsTwentyQuestions() {
        TestActivity test = spust("Náhodný test (20 otázek)");
        assertEquals("Konec (otázka 1 z 20)", konec(test));
        assertEquals(20, pocet("SELECT COUNT(DISTINCT Cislo) FROM Test"));
    }

    @Test
    public void mistakesTestTakesTheQuestionsWithATallyAboveZero() {
        // Only tallies above zero count: question 3 with 1 and question 7 with 2. Question 1 with
        // -1 is left out.
        nastaveni().edit().putString("chyby", "[0,-1,0,1,0,0,0,2,0,]").commit();
        TestActivity test = spust("Test z chyb");
        assertEquals("Konec (otázka 1 z 2)", konec(test));
        assertEquals(2, pocet("SELECT COUNT(*) FROM Test WHERE Cislo IN (3, 7)"));
    }

    @Test
    public void wrongAnswerShowsTheRightOptionCountsTheMistakeVibratesAndSounds() {
        nastaveni().edit().putBoolean("zvuk", true).commit();
        // The one-element array lets the lambda store the shadow, since a lambda can only capture
        // effectively final locals.
        final ShadowMediaPlayer[] zvuk = new ShadowMediaPlayer[1];
        // Gives every media source default info so the player can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(zdroj -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> zvuk[0] = shadow);
        TestActivity test = spust("Celý test");
        Cursor otazka = odpovez(test, false);
        assertNotNull(test.findViewById(R.id.test_ne));
        for (char spravna : otazka.getString(1).toCharArray()) {
            // Maps the digit to the option column: '1' gives column 2, a; '3' gives column 4, c.
            // Each right option's text must follow a double line break.
            assertTrue(nahled(test, R.id.vysledek).contains("<br><br>" + otazka.getString(2 + spravna - '1')));
        }
        // The tally of the wrongly answered question goes from 0 to 1.
        assertEquals(1, chyba(otazka.getInt(0)));
        Vibrator vibrator = (Vibrator) test.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[]{0, 100, 1000, 300, 200, 100, 500, 200, 100}, shadowOf(vibrator).getPattern());
        assertEquals(ShadowMediaPlayer.State.STARTED, zvuk[0].getState());
    }

    @Test
    public void lastQuestionShowsAndStoresTheResult() {
        nastaveni().edit().putString("kategorie", "Historie").commit();
        TestActivity test = spust("Celý test");
        // Historie holds 10 questions. Answering the fourth wrongly gives 9 right and 1 wrong, so
        // 9 of 10 is 90%.
        for (int i = 1; i <= 10; i++) {
            odpovez(test, i != 4);
            klikni(test, "Další otázka");
        }
        assertEquals("Celkový výsledek: 90%\nSprávně zodpovězeno: 9\nŠpatně zodpovězeno: 1",
                ((TextView) test.findViewById(R.id.vysledek_procenta)).getText().toString());
        klikni(test, "Ukončit");
        assertTrue(test.isFinishing());
        Cursor stat = dotaz("SELECT startdate, enddate, hodboceni, pocetot FROM Stat");
        assertEquals(1, stat.getCount());
        stat.moveToFirst();
        assertEquals("90", stat.getString(2));
        assertEquals("10", stat.getString(3));
        // The start time is stored as day.month hour:minute.
        assertTrue(stat.getString(0).matches("\\d\\d\\.\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void cancellingBeforeTheFirstAnswerStoresNoResult() {
        HlavniActivity hlavni = hlavni().get();
        klikni(hlavni, "Celý test");
        ActivityController<TestActivity> controller =
                Robolectric.buildActivity(TestActivity.class, shadowOf(hlavni).getNextStartedActivity()).setup();
        controller.get().findViewById(R.id.konec).performClick();
        assertTrue(controller.get().isFinishing());
        // Destroying the activity must still store no result.
        controller.destroy();
        assertEquals(0, pocet("SELECT COUNT(*) FROM Stat"));
    }

    @Test
    public void turningKeepsTheQuestion() {
        HlavniActivity hlavni = hlavni().get();
        klikni(hlavni, "Celý test");
        ActivityController<TestActivity> controller =
                Robolectric.buildActivity(TestActivity.class, shadowOf(hlavni).getNextStartedActivity()).setup();
        TestActivity test = controller.get();
        odpovez(test, true);
        klikni(test, "Další otázka");
        String zadani = nahled(test, R.id.zadani1);
        Configuration naSirku = new Configuration(test.getResources().getConfiguration());
        naSirku.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(naSirku);
        // The same instance means the activity handled the turn itself without being recreated.
        assertSame(test, controller.get());
        assertEquals(zadani, nahled(test, R.id.zadani1));
        assertEquals("Konec (otázka 2 z 30)", konec(test));
    }

    /** Ends a test at once, with the counts of right and wrong answers given. */
    private static String vysledek(HlavniActivity hlavni, int dobre, int spatne) {
        klikni(hlavni, "Celý test");
        // The counts are written before spustena builds the test screen, so the screen reads them
        // when it is created.
        nastaveni().edit().putInt("pocetdobre", dobre).putInt("pocetspatne", spatne).commit();
        TestActivity test = spustena(hlavni, TestActivity.class);
        test.findViewById(R.id.konec).performClick();
        return najdi(test.getWindow().getDecorView(), "Test splněn") != null ? "splněn" : "nesplněn";
    }

    @Test
    public void passMarkIsSeventyNinePercent() {
        HlavniActivity hlavni = hlavni().get();
        // 79 of 100 passes and 78 of 100 fails, so the pass mark is 79%.
        assertEquals("splněn", vysledek(hlavni, 79, 21));
        assertEquals("nesplněn", vysledek(hlavni, 78, 22));
        assertEquals(2, pocet("SELECT COUNT(*) FROM Stat WHERE hodboceni IN ('79', '78')"));
    }

    @Test
    public void chosenCategoryLimitsBothTestsAndTheRandomOneTakesAllOfFewer() {
        nastaveni().edit().putString("kategorie", "Historie").commit();
        HlavniActivity hlavni = hlavni().get();
        for (String tlacitko : new String[]{"Celý test", "Náhodný test (20 otázek)"}) {
            klikni(hlavni, tlacitko);
            // Historie has 10 questions, fewer than 20, so the random test takes all of them. Each
            // run refills Test, so the count stays 10.
            assertEquals(10, pocet("SELECT COUNT(*) FROM Test WHERE Obor='Historie'"));
            assertEquals(10, pocet("SELECT COUNT(*) FROM Test"));
        }
    }

    @Test
    public void withoutMistakesTheMistakesTestShowsADialogAndStartsNothing() {
        // Tallies of 0 and -1 leave no question above zero.
        nastaveni().edit().putString("chyby", "[0,-1,0,0,]").commit();
        HlavniActivity hlavni = hlavni().get();
        klikni(hlavni, "Test z chyb");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Pro chyby nejsou otázky",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(hlavni).getNextStartedActivity());
    }

    @Test
    public void rightAnswerLowersTheTallyWrongRaisesItAndBothAreKept() {
        nastaveni().edit().putString("chyby", "[0,0,0,0,0,2,0,0,]").commit();
        HlavniActivity hlavni = hlavni().get();
        klikni(hlavni, "Test z chyb");
        TestActivity test = spustena(hlavni, TestActivity.class);
        assertEquals(5, odpovez(test, true).getInt(0));
        assertNotNull(test.findViewById(R.id.test_ano));
        // The right answer lowers question 5's tally from 2 to 1.
        assertEquals(1, chyba(5));
        klikni(test, "Další otázka");
        klikni(test, "Ukončit");
        // Hands the main screen a result for the finished test, as the system does when an
        // activity returns.
        shadowOf(hlavni).receiveResult(new Intent(hlavni, TestActivity.class), 0, null);

        klikni(hlavni, "Test z chyb");
        test = spustena(hlavni, TestActivity.class);
        assertEquals(5, odpovez(test, false).getInt(0));
        // The wrong answer raises the tally from 1 back to 2.
        assertEquals(2, chyba(5));
    }
}
