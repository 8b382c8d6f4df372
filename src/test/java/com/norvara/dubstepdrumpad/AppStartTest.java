/*
 * Launches the app the way a launcher does and follows each screen it opens: a first run passes
 * the terms before the pad, and a second launch stays put.
 */
package com.norvara.dubstepdrumpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: the launcher activity, as a new user meets it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstLaunchShowsTermsThenThePadAndLaterLaunchesGoStraightToThePad() throws Exception {
        // The seeded score shows that the pad reads saved points the first time it appears.
        Screens.prefs("gameData").edit().putInt("key", 42).commit();

        // On a first run the launcher screen closes at once and opens the terms.
        Activity first = Screens.launch();
        assertTrue(first.isFinishing());
        Activity terms = Screens.next(first);
        assertTrue(terms instanceof ToSActivity);

        Screens.click(terms, "Accept");
        Activity pad = Screens.next(terms);
        assertTrue(pad instanceof MainActivity);
        assertFalse(pad.isFinishing());
        assertEquals("Dubstep Points: 42", Screens.text(pad, R.id.t1));

        // The first-run flag is stored by now, so this launch opens nothing.
        Activity later = Screens.launch();
        assertFalse(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());
    }
}
