/*
 * Robolectric tests of the PIN lock, reached through the launcher once a PIN is stored. Keys are
 * pressed by looking up their view ids by name, and the four dots are read back as filled or
 * empty. Unlocking is judged by whether home was started. The tests cover entry, the back key, a
 * wrong PIN clearing the dots, and a change dialog that stores a new PIN only with the right old
 * PIN and a matching confirmation.
 */
package com.quadevel.callrecorderfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One dot per digit position; every PIN in these tests has four digits.
     */
    private static final int[] DOTS = {R.id.ivPIN1, R.id.ivPIN2, R.id.ivPIN3, R.id.ivPIN4};

    private void storePin(String pin) {
        // commit is synchronous, so the PIN is stored before the launcher reads it. Mode 0 is
        // MODE_PRIVATE, the mode the launcher uses.
        app.getSharedPreferences(app.getString(R.string.preference_category_password), 0).edit()
                .putString(app.getString(R.string.preference_key_password), pin).commit();
    }

    /** Starts the manifest's launcher, which opens the PIN screen when a PIN is stored. */
    private ActivityPassword startLocked() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class, launch).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActivityPassword.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityPassword.class, next).setup().get();
    }

    private static void press(ActivityPassword screen, String keys) {
        for (char key : keys.toCharArray()) {
            // '<' stands for the back key, and any other character c maps to the view named
            // ll_digit_c.
            String name = key == '<' ? "ll_digit_back" : "ll_digit_" + key;
            screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName())).performClick();
        }
    }

    private static int filledDots(ActivityPassword screen) {
        int filled = 0;
        for (int dot : DOTS) {
            ImageView view = screen.findViewById(dot);
            // Each dot must be either the green drawable, counted as filled, or the plain circle;
            // any other drawable fails.
            if (shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.drawable_circle_green) {
                filled++;
            } else {
                assertEquals(R.drawable.drawable_circle, shadowOf(view.getDrawable()).getCreatedFromResId());
            }
        }
        return filled;
    }

    private static boolean unlocks(ActivityPassword screen, String pin) {
        press(screen, pin);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Any other started screen, or none at all, counts as not unlocked.
        return next != null && next.getComponent().getClassName().equals(ActivityHome.class.getName());
    }

    @Test
    public void rightPinFillsDotsAndOpensHomeWrongPinEmptiesThem() {
        storePin("4711");
        ActivityPassword screen = startLocked();

        press(screen, "123");
        assertEquals(3, filledDots(screen));
        // The fourth digit completes a wrong entry, which clears all dots and opens nothing.
        press(screen, "4");
        assertEquals(0, filledDots(screen));
        assertNull(shadowOf(screen).getNextStartedActivity());

        press(screen, "4711");
        assertEquals(4, filledDots(screen));
        assertEquals(ActivityHome.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Home starts at once, but the lock screen finishes only after a delay, which idling two
        // seconds reveals.
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backKeyTakesOffTheLastDigit() {
        storePin("4711");
        ActivityPassword screen = startLocked();

        // Pressing 4, 8 and back leaves 4, so 711 completes 4711.
        press(screen, "48<");
        assertEquals(1, filledDots(screen));
        assertTrue(unlocks(screen, "711"));
    }

    private void changePin(ActivityPassword screen, String oldPin, String newPin, String confirm, int button) {
        // 0 means cancel, which closes the dialog without pressing any button.
        screen.findViewById(R.id.tvResetPassword).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etOldPassword)).setText(oldPin);
        ((EditText) dialog.findViewById(R.id.etNewPassword)).setText(newPin);
        ((EditText) dialog.findViewById(R.id.etConfirmNewPassword)).setText(confirm);
        if (button == 0) {
            dialog.cancel();
        } else {
            dialog.getButton(button).performClick();
        }
        // Idling runs the dialog's handlers before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changeDialogStoresNewPinOnlyWithRightOldPinAndMatchingConfirmation() {
        storePin("4711");
        ActivityPassword screen = startLocked();

        // A wrong old PIN and a mismatched confirmation both get the same not-modified toast.
        changePin(screen, "1111", "2222", "2222", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Password not modified", ShadowToast.getTextOfLatestToast());
        changePin(screen, "4711", "2222", "3333", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Password not modified", ShadowToast.getTextOfLatestToast());
        // Resetting ensures each check sees only its own attempt's toast.
        ShadowToast.reset();
        // The negative button and cancel also refuse valid input, and the old PIN still unlocks a
        // fresh launch.
        changePin(screen, "4711", "2222", "2222", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Password not modified", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        changePin(screen, "4711", "2222", "2222", 0);
        assertEquals("Password not modified", ShadowToast.getTextOfLatestToast());
        assertTrue(unlocks(startLocked(), "4711"));

        ShadowToast.reset();
        changePin(screen, "4711", "2580", "2580", DialogInterface.BUTTON_POSITIVE);
        // A successful change shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The new PIN works here at once and, being stored, on a new launch too.
        assertFalse(unlocks(screen, "4711"));
        assertTrue(unlocks(screen, "2580"));
        assertFalse(unlocks(startLocked(), "4711"));
        assertTrue(unlocks(startLocked(), "2580"));
    }
}
