/*
 * Runs the points screen in Robolectric, moving the main looper's clock to drive
 * BroadcastService2's hourly countdown and the ad's load delay. The tests read the score and the
 * ad buyout straight from preferences and swap in PayingStore for purchases. They check that the
 * countdown receiver and the free, buy, video, ad and back buttons leave the stored values and the
 * open screens as expected.
 */
package com.norvara.dubstepdrumpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    static int score() {
        return Screens.prefs("gameData").getInt("key", 0);
    }

    static int adbuyout() {
        return Screens.prefs("adbuyoutIndexData").getInt("adbuyoutIndex", 0);
    }

    /**
     * Advances looper time, running every timer tick and delayed post due in that span.
     */
    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void freePointsComeOncePerHourWhileTheServiceCountsDown() throws Exception {
        Screens.prefs("gameData").edit().putInt("key", 5).commit();
        DubstepPointsActivity points = Screens.points();
        assertEquals("Dubstep Points: 5", Screens.text(points, R.id.t3));
        assertEquals("1000 Free Dubstep Points Every Hour!", Screens.text(points, R.id.tv));

        Button free = points.findViewById(R.id.freeButton);
        // A free claim adds 1000 to the stored 5 and locks the button.
        free.performClick();
        assertEquals("Dubstep Points: 1005", Screens.text(points, R.id.t3));
        assertEquals(1005, score());
        assertFalse(free.isEnabled());
        assertEquals("Please wait..", free.getText().toString());

        // Robolectric records the service start without running it, so the test builds the service
        // from that same intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BroadcastService2.class.getName(), started.getComponent().getClassName());
        ServiceController<BroadcastService2> timer = Robolectric.buildService(BroadcastService2.class, started).create();
        // The tick one second after create carries 3599 seconds.
        idle(1);
        assertEquals("3599 seconds left", Screens.text(points, R.id.tv));

        // A new screen starts enabled and disables only when a tick reaches it.
        DubstepPointsActivity reopened = Screens.points();
        Button freeAgain = reopened.findViewById(R.id.freeButton);
        assertTrue(freeAgain.isEnabled());
        idle(1);
        assertFalse(freeAgain.isEnabled());

        String stopped = Screens.text(reopened, R.id.tv);
        // Destroying the service cancels its timer, so ten more seconds change nothing.
        timer.destroy();
        idle(10);
        assertEquals(stopped, Screens.text(reopened, R.id.tv));

        Robolectric.buildService(BroadcastService2.class, started).create();
        // A fresh hour: after 3596 s the tick holds 4 s and the button stays off. The tick at 3597
        // s holds 3 s and enables it, restoring its label and the text without Free.
        idle(3596);
        assertFalse(freeAgain.isEnabled());
        idle(1);
        assertTrue(freeAgain.isEnabled());
        assertEquals("CLICK HERE", freeAgain.getText().toString());
        assertEquals("1000 Dubstep Points Every Hour!", Screens.text(reopened, R.id.tv));
    }

    @Test
    public void theStoreStandInSellsNothing() throws Exception {
        DubstepPointsActivity points = Screens.points();
        int[] buy = {R.id.mlganimscorebutton1, R.id.mlganimscorebutton2,
                R.id.mlganimscorebutton3, R.id.mlganimscorebutton4};
        for (int id : buy) {
            // Reset so that each button's own toast is read.
            ShadowToast.reset();
            points.findViewById(id).performClick();
            // The screen's own helper fails every purchase and passes no Purchase, so each buy
            // button answers Error1.
            assertEquals("Error1", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, score());
        assertEquals(0, adbuyout());
    }

    @Test
    public void paidItemsAreConsumedAndCredited() throws Exception {
        DubstepPointsActivity points = Screens.points();
        PayingStore store = new PayingStore(points);
        // Replaced after setup so that later clicks go to PayingStore.
        points.mHelper = store;

        // The first item is the ad buyout: it sets index 1 and adds no points.
        points.findViewById(R.id.mlganimscorebutton1).performClick();
        assertEquals(1, adbuyout());
        int[] buy = {R.id.mlganimscorebutton2, R.id.mlganimscorebutton3, R.id.mlganimscorebutton4};
        // Running totals after adding 10000, 25000 and 45000 points.
        int[] totals = {10000, 35000, 80000};
        for (int i = 0; i < buy.length; i++) {
            points.findViewById(buy[i]).performClick();
            assertEquals(totals[i], score());
            assertEquals("Dubstep Points: " + totals[i], Screens.text(points, R.id.t3));
        }

        // Failing the inventory query shows Error2, failing the consume shows Error3, and neither
        // credits anything.
        store.inventoryFails = true;
        points.findViewById(R.id.mlganimscorebutton2).performClick();
        assertEquals("Error2", ShadowToast.getTextOfLatestToast());
        store.inventoryFails = false;
        store.consumeFails = true;
        points.findViewById(R.id.mlganimscorebutton2).performClick();
        assertEquals("Error3", ShadowToast.getTextOfLatestToast());
        assertEquals(80000, score());
        assertEquals(1, adbuyout());
    }

    @Test
    public void aWatchedVideoAddsPointsAndOpensTheMenu() throws Exception {
        DubstepPointsActivity points = Screens.points();
        Button video = points.findViewById(R.id.unityadsbutton);
        video.performClick();
        assertEquals("Video is not ready, please wait and try again in a few seconds.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, score());
        // The screen's private listener, reached by reflection, gets an ERROR finish that must pay
        // nothing.
        IUnityAdsListener ads = ReflectionHelpers.getField(points, "unityAdsListener");
        ads.onUnityAdsFinish("video", UnityAds.FinishState.ERROR);
        assertEquals(0, score());
        assertFalse(points.isFinishing());

        // After the load delay the ad is ready, and show reports a completed view at once: 850
        // points and the menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UnityAds.LOAD_MILLIS));
        video.performClick();
        assertEquals(850, score());
        assertTrue(points.isFinishing());
        assertTrue(Screens.next(points) instanceof MenuActivity);
    }

    @Test
    public void theCountdownIsHeardOnlyWhileTheScreenIsResumed() {
        Intent countdown = new Intent(BroadcastService2.COUNTDOWN_BR);
        ActivityController<DubstepPointsActivity> screen =
                Robolectric.buildActivity(DubstepPointsActivity.class).setup().pause().resume();
        // One receiver after a pause and resume means resuming doesn't stack registrations; none
        // remain once the screen is destroyed.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(countdown).size());
        screen.pause().stop().destroy();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(countdown).size());
    }

    @Test
    public void adButtonsTurnThePadsAdsOnAndOff() throws Exception {
        DubstepPointsActivity points = Screens.points();
        // These buttons write adbuyoutIndex directly, and a pad opened afterwards follows it.
        Screens.click(points, "Ads off");
        assertEquals(1, adbuyout());
        assertNull(Screens.pad().findViewById(R.id.adView));
        Screens.click(points, "Ads on");
        assertEquals(0, adbuyout());
        assertNotNull(Screens.pad().findViewById(R.id.adView));
    }

    @Test
    public void backOpensTheMenu() throws Exception {
        DubstepPointsActivity points = Screens.points();
        points.onBackPressed();
        assertTrue(points.isFinishing());
        assertTrue(Screens.next(points) instanceof MenuActivity);
    }
}
