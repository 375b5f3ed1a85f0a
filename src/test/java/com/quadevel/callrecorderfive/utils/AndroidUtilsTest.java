/*
 * Checks that hasRequiredPermissions stays false after RECORD_AUDIO, PROCESS_OUTGOING_CALLS,
 * READ_PHONE_STATE and READ_CONTACTS are granted. It turns true only once WRITE_EXTERNAL_STORAGE
 * is added as well.
 */
package com.quadevel.callrecorderfive.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {

    @Test
    public void requiredPermissionsHoldOnlyWhenEveryOneIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        assertFalse(AndroidUtils.hasRequiredPermissions(app));
        // Grants on the shadow application add up, so the four earlier permissions are still held
        // when this one completes the set.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(AndroidUtils.hasRequiredPermissions(app));
    }
}
