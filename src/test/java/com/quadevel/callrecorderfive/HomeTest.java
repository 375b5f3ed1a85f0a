/*
 * Robolectric tests of start-up with no PIN stored and of the home screen. The launcher must
 * forward to the home activity and finish. With all four permissions granted, the record entry
 * must open the main screen. A single missing permission is requested on its own, and refusing it
 * keeps home open. Back opens an exit dialog whose buttons decide whether home finishes.
 */
package com.quadevel.callrecorderfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher, which opens the home screen when no PIN is stored. */
    private ActivityHome startHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class, launch).setup().get();
        // setup() runs onCreate, which starts the next screen and calls finish, so the launcher
        // must already be finishing.
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
        // The recorded intent is replayed into a new controller, because Robolectric records
        // started activities rather than launching them.
        return Robolectric.buildActivity(ActivityHome.class, next).setup().get();
    }

    /** The next screen started, past Android's own permission dialog. */
    private static String nextScreen(ActivityHome home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        // Implicit intents carry no component and are skipped; null means no screen was started.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(home).getNextStartedActivity();
        }
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startWithoutPinShowsHomeWithLetsRecordAndEmptyAdArea() {
        ActivityHome home = startHome();
        ViewGroup letsRecord = home.findViewById(R.id.ll_lets_record);
        assertEquals("Let's record", ((TextView) letsRecord.getChildAt(0)).getText().toString());
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.adLayout)).getChildCount());
    }

    @Test
    public void letsRecordOpensMainScreenWhenAllPermissionsAreGranted() {
        // All four permissions are granted, so no request is made and the click goes straight on.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityHome home = startHome();
        home.findViewById(R.id.ll_lets_record).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(home));
    }

    @Test
    public void letsRecordAsksForMissingPermissionAndStaysWhenRefused() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE);
        ActivityHome home = startHome();

        home.findViewById(R.id.ll_lets_record).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Only the one permission that was not granted is requested.
        assertEquals(1, request.requestedPermissions.length);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The denial is fed back by hand with the request's own code, because Robolectric shows no
        // system dialog.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(nextScreen(home));
        assertFalse(home.isFinishing());
    }

    @Test
    public void backAsksToExitAndOnlyExitClosesHome() {
        ActivityHome home = startHome();

        home.onBackPressed();
        // ShadowDialog tracks the latest shown dialog, and the cast shows it is a support
        // AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the button's handling and the dismissal before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
