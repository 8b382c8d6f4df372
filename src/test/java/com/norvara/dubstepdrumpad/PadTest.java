/*
 * Drives the drum pad in Robolectric through real touches, clicks and back presses. It checks the
 * sounds, the artwork, the score kept in gameData, the banner switch in adbuyoutIndexData, and the
 * back-press count in exitrateData along with the dialog that count chooses. Each test opens the
 * pad through Screens, so the menu path and the first-run flag are set the way a user meets them.
 */
package com.norvara.dubstepdrumpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class PadTest {

    /**
     * Pad ids in layout order; index i here lines up with the samples and labels arrays in the
     * tests.
     */
    static final int[] PADS = {R.id.m1, R.id.m2, R.id.m3, R.id.m4, R.id.m5, R.id.m6,
            R.id.m7, R.id.m8, R.id.m9, R.id.m10, R.id.m11, R.id.m12};

    /**
     * Sends a raw touch at the current uptime to the pad at 0,0, so its touch handling runs rather
     * than a click; down and up are separate calls.
     */
    static void touch(Button pad, int action) {
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    @Test
    public void eachPadPlaysItsSampleShowsPressedArtAndScoresAPoint() throws Exception {
        // The fifth and sixth entries are swapped: pad m5 is expected to play sample m6, and pad
        // m6 sample m5.
        int[] samples = {R.raw.m1, R.raw.m2, R.raw.m3, R.raw.m4, R.raw.m6, R.raw.m5,
                R.raw.m7, R.raw.m8, R.raw.m9, R.raw.m10, R.raw.m11, R.raw.m12};
        MainActivity pad = Screens.pad();
        ShadowSoundPool sound = shadowOf(pad.mySound);
        for (int i = 0; i < PADS.length; i++) {
            Button button = pad.findViewById(PADS[i]);
            // Cleared for each pad so that wasResourcePlayed sees only this press.
            sound.clearPlayed();
            touch(button, MotionEvent.ACTION_DOWN);
            assertTrue(sound.wasResourcePlayed(samples[i]));
            assertEquals(R.drawable.index4221, shadowOf(button.getBackground()).getCreatedFromResId());
            // Robolectric starts each test with empty preferences, so the score climbs from 0: the
            // first pad gives 1 and the twelfth gives 12.
            assertEquals("Dubstep Points: " + (i + 1), Screens.text(pad, R.id.t1));
            touch(button, MotionEvent.ACTION_UP);
            assertEquals(R.drawable.index41, shadowOf(button.getBackground()).getCreatedFromResId());
        }
        // The twelve presses are saved under gameData, and a freshly opened pad shows them.
        assertEquals(12, Screens.prefs("gameData").getInt("key", 0));
        assertEquals("Dubstep Points: 12", Screens.text(Screens.pad(), R.id.t1));
    }

    @Test
    public void labelButtonsNumberThePadsWithFiveAndSixSwappedAndClearThem() throws Exception {
        String[] labels = {"1", "2", "3", "4", "6", "5", "7", "8", "9", "10", "11", "12"};
        MainActivity pad = Screens.pad();
        Screens.click(pad, "Labels on");
        for (int i = 0; i < PADS.length; i++) {
            assertEquals(labels[i], Screens.text(pad, PADS[i]));
        }
        Screens.click(pad, "Labels off");
        for (int id : PADS) {
            assertEquals("", Screens.text(pad, id));
        }
    }

    @Test
    public void bannerShowsOnlyWhileAdsAreNotBoughtOut() throws Exception {
        // With no buyout saved the banner is in the layout; index 1 takes it out while the pads
        // stay.
        assertNotNull(Screens.pad().findViewById(R.id.adView));
        Screens.prefs("adbuyoutIndexData").edit().putInt("adbuyoutIndex", 1).commit();
        MainActivity pad = Screens.pad();
        assertNull(pad.findViewById(R.id.adView));
        assertNotNull(pad.findViewById(R.id.m12));
    }

    @Test
    public void menuButtonOpensTheMenuWhichOpensThePadAndThePointsScreen() throws Exception {
        MainActivity pad = Screens.pad();
        pad.findViewById(R.id.menuButton).performClick();
        assertTrue(pad.isFinishing());
        // The first click finishes the menu, but its views still respond, and next takes the
        // started intents in order.
        MenuActivity menu = (MenuActivity) Screens.next(pad);
        Screens.click(menu, "Drum Pad");
        assertTrue(Screens.next(menu) instanceof MainActivity);
        Screens.click(menu, "Dubstep Points");
        assertTrue(Screens.next(menu) instanceof DubstepPointsActivity);
    }

    @Test
    public void backAsksBeforeExitingForTheFirstTenPresses() throws Exception {
        MainActivity pad = Screens.pad();
        // Each back press raises exitratekey; after two presses, one cancelled and one confirmed,
        // it holds 2.
        pad.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the dismissal posted to the main looper before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(pad.isFinishing());
        pad.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pad.isFinishing());
        assertEquals(2, Screens.prefs("exitrateData").getInt("exitratekey", 0));
    }

    @Test
    public void fromTheEleventhPressTheRateDialogMovesTheCount() throws Exception {
        int[] buttons = {R.id.ratenow, R.id.ratelater, R.id.neverrate, R.id.exitbutton};
        // A preset 10 becomes 11 on this press, then the button applies its own change: rate now
        // gives 11 - 999 = -988, later gives 11 - 10 = 1, never gives 11 - 9999 = -9988, and exit
        // leaves 11.
        int[] counts = {11 - 999, 11 - 10, 11 - 9999, 11};
        // Only later and exit close the pad.
        boolean[] exits = {false, true, false, true};
        for (int i = 0; i < buttons.length; i++) {
            // Reset for each button, because every choice moves the count.
            Screens.prefs("exitrateData").edit().putInt("exitratekey", 10).commit();
            MainActivity pad = Screens.pad();
            pad.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(buttons[i]).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(counts[i], Screens.prefs("exitrateData").getInt("exitratekey", 0));
            assertEquals(exits[i], pad.isFinishing());
            // Rating opens the app's store page through an ACTION_VIEW intent naming this package.
            if (buttons[i] == R.id.ratenow) {
                Intent store = shadowOf(pad).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals("https://play.google.com/store/apps/details?id=com.norvara.dubstepdrumpad",
                        store.getDataString());
            }
        }
    }
}
