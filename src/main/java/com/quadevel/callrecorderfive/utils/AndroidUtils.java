/*
 * Answers whether the app holds the runtime permissions it needs for call recording. A static
 * initializer runs once and reads the API level. It caches whether that level is at least Lollipop
 * and at least Marshmallow, and it builds the required-permission list. hasRequiredPermissions
 * passes that list to hasPermissions, which returns false as soon as hasPermission reports one
 * permission missing.
 */
package com.quadevel.callrecorderfive.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class AndroidUtils {
    private static boolean sIsAtLeastL, sIsAtLeastM;
    public static String[] sRequiredPermissions;

    static {
        int apiVersion = AndroidUtils.getApiVersion();
        sIsAtLeastL = apiVersion >= Build.VERSION_CODES.LOLLIPOP;
        sIsAtLeastM = apiVersion >= Build.VERSION_CODES.M;
        sRequiredPermissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

    }

    public static int getApiVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isAtLeastM() {
        return sIsAtLeastM;
    }

    public static boolean isAtLeastL() {
        return sIsAtLeastL;
    }

    //Check the Permission for API 23+ (runtime permissions)
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so every permission counts as
        // held. The TargetApi annotation only quiets the lint check; this test is what keeps
        // checkSelfPermission off older devices.
        if (isAtLeastM()) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array passes the loop untouched and yields true.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }

        return true;
    }

    public static boolean hasRequiredPermissions(Context context) {
        return hasPermissions(context, sRequiredPermissions);
    }


}
