/*
 * Home screen that shows an animated record button, keeps an ad slot filled through the shared
 * application object, and opens MainActivity only after the permission request reports every code
 * granted in the order it was asked. onCreate binds the views and builds the permission code list
 * before any click can read it. onResume refreshes the ad and onDestroy hands off to the
 * application's destroy. Back opens a confirmation dialog instead of closing the screen at once.
 */
package com.quadevel.callrecorderfive;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.ais.application.AdApplication;
import com.aispermission.PermissionUtils;
import com.arthisoftlib.ArthisoftActivity;

import java.util.ArrayList;

public class ActivityHome extends ArthisoftActivity implements View.OnClickListener {

	/**
	 * Holds the activity itself so anonymous listeners can pass it where a context is needed.
	 */
	protected ActivityHome context;
	private LinearLayout ll_lets_record;
	private Animation anmZoom;
	AdApplication myApp;
	private ArrayList<Integer> listPermission;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_home);
	        context = this;
		    DefineViews();
		    // Codes are handed to PermissionUtils unchanged, and their order matters because the
		    // result check compares by position.
		    listPermission = new ArrayList<>();
	        listPermission.add(24);
			listPermission.add(4);
	        listPermission.add(11);
			listPermission.add(9);
	    }

		private void DefineViews() {
			// Must be assigned before loadAd, which reads it straight away.
			myApp = (AdApplication) getApplication();
			loadAd();
			ll_lets_record = (LinearLayout) findViewById(R.id.ll_lets_record);
			ll_lets_record.setOnClickListener(this);
			anmZoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom2);
			ll_lets_record.startAnimation(anmZoom);
		}
		
		/**
		 * Starts a load when the application has no ad yet, and otherwise attaches the loaded ad
		 * to adLayout; running it again in onResume lets an ad that finished loading meanwhile get
		 * shown.
		 */
		void loadAd() {
			LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
			if (!myApp.isAdLoaded) {
				myApp.loadAd();
			} else {
				myApp.setAdToLayout(adLayout);
			}
		}

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.ll_lets_record:

				PermissionUtils.requestPermission(context, listPermission, new PermissionUtils.OnRequestedPermissionListListener() {
					@Override
					public void onPermissionListResult(ArrayList<Integer> responsePermissionList, ArrayList<Boolean> isPermissionGrantedList) {

						// Any entry that differs from the requested code at the same index, or is
						// not granted, returns without opening MainActivity; responses [24, 4, 11,
						// 9] with all true pass the loop. An empty response list skips the loop
						// and also opens MainActivity.
						for (int i = 0; i < responsePermissionList.size(); i++){

							if (responsePermissionList.get(i) == listPermission.get(i) && isPermissionGrantedList.get(i)){

								continue;

							}else {
								return;
							}
						}

						startActivity(new Intent(context, MainActivity.class));

					}
				});

				break;

			default:
				break;
			}			
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			loadAd();
		}		

		@Override
    	protected void onDestroy() {
        	super.onDestroy();
        	myApp.destroy();
    	}
		@Override
		public void onBackPressed() {			
			// Only the dialog's exit button calls finish.
			DialogExit();
		}
		
		private void DialogExit() {
			AlertDialog.Builder builderExit = new AlertDialog.Builder(context);
			builderExit.setMessage(R.string.msg_exit)
					.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
							dialog.dismiss();
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			
			// create alert dialog
			builderExit.show();
			
		}
}
