package com.quadevel.callrecorderfive;

import android.support.v7.app.AppCompatActivity;

/**
 * The app's plain base activity. AppCompat, so the v7 AlertDialog gets the theme it needs.
 */
public class BaseActivity extends AppCompatActivity {
}
