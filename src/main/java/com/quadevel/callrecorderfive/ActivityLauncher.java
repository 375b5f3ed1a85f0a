package com.quadevel.callrecorderfive;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The app's start: opens the PIN lock when a PIN is stored, else the home screen.
 */
public class ActivityLauncher extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences mPref = getSharedPreferences(getString(R.string.preference_category_password), MODE_PRIVATE);
		if (mPref.getString(getString(R.string.preference_key_password), null) != null) {
			startActivity(new Intent(this, ActivityPassword.class));
		} else {
			startActivity(new Intent(this, ActivityHome.class));
		}
		finish();
	}
}
