/*
 * Replacement for the permission library: asks Android for the permissions behind the library's
 * codes and answers with each code, in the order asked, and whether it is granted. It answers at
 * once when all are held, else when Android replies (ArthisoftActivity hands the reply on).
 */
package com.aispermission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionUtils {

    private static final int REQUEST_CODE = 1024;
    private static ArrayList<Integer> pendingCodes;
    private static ArrayList<Boolean> pendingGranted;
    private static OnRequestedPermissionListListener pendingListener;

    public interface OnRequestedPermissionListListener {
        void onPermissionListResult(ArrayList<Integer> responsePermissionList, ArrayList<Boolean> isPermissionGrantedList);
    }

    private static String toPermission(int code) {
        switch (code) {
            case 24:
                return Manifest.permission.RECORD_AUDIO;
            case 4:
                return Manifest.permission.READ_CONTACTS;
            case 11:
                return Manifest.permission.READ_PHONE_STATE;
            case 9:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            default:
                throw new IllegalArgumentException("Unknown permission code " + code);
        }
    }

    public static void requestPermission(Activity activity, ArrayList<Integer> codes, OnRequestedPermissionListListener listener) {
        ArrayList<Boolean> granted = new ArrayList<>();
        ArrayList<String> missing = new ArrayList<>();
        for (int code : codes) {
            String permission = toPermission(code);
            boolean held = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            granted.add(held);
            if (!held) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionListResult(new ArrayList<>(codes), granted);
            return;
        }
        pendingCodes = new ArrayList<>(codes);
        pendingGranted = granted;
        pendingListener = listener;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingListener == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            for (int j = 0; j < pendingCodes.size(); j++) {
                if (toPermission(pendingCodes.get(j)).equals(permissions[i])) {
                    pendingGranted.set(j, grantResults[i] == PackageManager.PERMISSION_GRANTED);
                }
            }
        }
        OnRequestedPermissionListListener listener = pendingListener;
        pendingListener = null;
        listener.onPermissionListResult(pendingCodes, pendingGranted);
    }
}
