/*
 * Each activity is built with the intent that reached it and then replaced by the first intent it
 * starts, so only the last activity in the chain has its view tree printed. The optional PIN is
 * written before any activity exists, so every screen in the chain can read it. The output is
 * printed only and nothing is asserted, so the run fails only on an exception.
 */
package com.quadevel.callrecorderfive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app from its manifest's launcher and prints the screen it opens, view by view.
 * Run by name only: mvn -B test -Dtest=StartApp (add -Dpin=4711 to store a PIN first).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pin = System.getProperty("pin");
        if (pin != null) {
            // Mode 0 is Context.MODE_PRIVATE, and commit() writes synchronously, so the PIN is in
            // place before the launcher activity is created.
            app.getSharedPreferences(app.getString(R.string.preference_category_password), 0).edit()
                    .putString(app.getString(R.string.preference_key_password), pin).commit();
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // The manifest must declare a launcher activity: without one the loop never runs and
        // activity is still null when its window is printed.
        while (intent != null) {
            System.out.println("== " + intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and becoming visible, so
            // its views exist and any activity it starts during these steps is recorded.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // This takes one recorded start, or null when the activity started none, which ends
            // the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Prints the views depth first, parent before children, with each level indented two spaces
     * more than its parent.
     */
    private static void print(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " id=" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = " id=" + view.getId();
            }
        }
        String text = view instanceof TextView ? " text=\"" + ((TextView) view).getText() + "\"" : "";
        // Any visibility other than VISIBLE, whether INVISIBLE or GONE, is marked as hidden.
        System.out.println(indent + view.getClass().getSimpleName() + id + text + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
