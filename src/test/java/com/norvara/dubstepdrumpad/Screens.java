package com.norvara.dubstepdrumpad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens screens as Android would: from the launcher, or from the intent a screen started. */
final class Screens {

    /** What a launcher does: starts the activity that the manifest names for MAIN and LAUNCHER. */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        return start(launcher.setClassName(app, name));
    }

    /** The screen that the given one opened. */
    static Activity next(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> screen =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The pad after the first run, opened from the menu the way the user gets there. */
    static MainActivity pad() throws Exception {
        prefs("localPreferences").edit().putBoolean("isFirstRun", false).commit();
        return (MainActivity) fromMenu("Drum Pad");
    }

    static DubstepPointsActivity points() throws Exception {
        return (DubstepPointsActivity) fromMenu("Dubstep Points");
    }

    private static Activity fromMenu(String button) throws Exception {
        Activity menu = start(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        click(menu, button);
        return next(menu);
    }

    static void click(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
            }
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
