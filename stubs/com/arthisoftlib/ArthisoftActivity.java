/*
 * Stand-in for the library's base activity: a plain AppCompatActivity that hands Android's answer
 * to a permission request on to PermissionUtils.
 */
package com.arthisoftlib;

import android.support.v7.app.AppCompatActivity;

import com.aispermission.PermissionUtils;

public class ArthisoftActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
