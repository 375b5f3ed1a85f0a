/*
 * Lock screen that reads a four-digit PIN from an on-screen keypad and compares it with the
 * password kept in private shared preferences; on a match it opens ActivityHome and finishes
 * itself two seconds later. onClick sends digit presses to DigitPressed, the back key to
 * BackButton and the reset link to DialogChangePassword. stringBuilder holds the digits typed so
 * far, and counter tracks how many of the four indicator circles are lit. The change dialog checks
 * the old password against the loaded value before it saves a new one.
 */
package com.quadevel.callrecorderfive;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ActivityPassword extends BaseActivity implements View.OnClickListener{

	private ImageView ivPIN1,ivPIN2,ivPIN3,ivPIN4;
	private LinearLayout ll_digit_1,ll_digit_2,ll_digit_3,ll_digit_4,ll_digit_5,ll_digit_6,ll_digit_7,ll_digit_8,ll_digit_9,ll_digit_0,ll_digit_back;
	private TextView tvResetPassword;
	/**
	 * Digits in the current attempt, 0 to 3 between presses; the fourth press triggers the
	 * comparison and resets it to 0.
	 */
	private int counter=0;
	/**
	 * Loaded in onCreate, null when the preference holds nothing, and replaced in memory after a
	 * successful change.
	 */
	private String password;
	StringBuilder stringBuilder;	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

		// Same preference file that the change dialog writes to.
		SharedPreferences mPref = getSharedPreferences(getString(R.string.preference_category_password), MODE_PRIVATE);
		password = mPref.getString(getString(R.string.preference_key_password), null);
		Log.e("silentMode", "silentMode:"+(password != null));
		stringBuilder = new StringBuilder(100);
        DefineViews();        
    }
	
	private void DefineViews() {
		tvResetPassword= (TextView) findViewById(R.id.tvResetPassword);
		ivPIN1= (ImageView) findViewById(R.id.ivPIN1);
		ivPIN2= (ImageView) findViewById(R.id.ivPIN2);
		ivPIN3= (ImageView) findViewById(R.id.ivPIN3);
		ivPIN4= (ImageView) findViewById(R.id.ivPIN4);
		ll_digit_1= (LinearLayout) findViewById(R.id.ll_digit_1);
		ll_digit_2= (LinearLayout) findViewById(R.id.ll_digit_2);
		ll_digit_3= (LinearLayout) findViewById(R.id.ll_digit_3);
		ll_digit_4= (LinearLayout) findViewById(R.id.ll_digit_4);
		ll_digit_5= (LinearLayout) findViewById(R.id.ll_digit_5);
		ll_digit_6= (LinearLayout) findViewById(R.id.ll_digit_6);
		ll_digit_7= (LinearLayout) findViewById(R.id.ll_digit_7);
		ll_digit_8= (LinearLayout) findViewById(R.id.ll_digit_8);
		ll_digit_9= (LinearLayout) findViewById(R.id.ll_digit_9);		
		ll_digit_0= (LinearLayout) findViewById(R.id.ll_digit_0);
		ll_digit_back= (LinearLayout) findViewById(R.id.ll_digit_back);
		
		ll_digit_1.setOnClickListener(this);
		ll_digit_2.setOnClickListener(this);
		ll_digit_3.setOnClickListener(this);
		ll_digit_4.setOnClickListener(this);
		ll_digit_5.setOnClickListener(this);
		ll_digit_6.setOnClickListener(this);
		ll_digit_7.setOnClickListener(this);
		ll_digit_8.setOnClickListener(this);
		ll_digit_9.setOnClickListener(this);
		ll_digit_0.setOnClickListener(this);
		ll_digit_back.setOnClickListener(this);
		tvResetPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_digit_0:
			DigitPressed(v.getId());
			break;
		case R.id.ll_digit_1:
			DigitPressed(v.getId());
			break;
		case R.id.ll_digit_2:
			DigitPressed(v.getId());
			break;
		case R.id.ll_digit_3:
			DigitPressed(v.getId());
			break;
		case R.id.ll_digit_4:
			DigitPressed(v.getId());
			break;
		case R.id.ll_digit_5:
			DigitPressed(v.getId());
			break;
		case R.id.ll_digit_6:
			DigitPressed(v.getId());
			break;
		case R.id.ll_digit_7:
			DigitPressed(v.getId());
			break;
		case R.id.ll_digit_8:
			DigitPressed(v.getId());
			break;
		case R.id.ll_digit_9:
			DigitPressed(v.getId());
			break;
		case R.id.ll_digit_back:
			BackButton();
			break;
		case R.id.tvResetPassword:
			DialogChangePassword();
			break;
		default:
			break;
		}
		
	}
	private void DigitPressed(int id){
		
		// The index in this array is the digit value, so a press on ll_digit_7 appends the
		// character 7.
		int[] idLL={R.id.ll_digit_0,R.id.ll_digit_1,R.id.ll_digit_2,R.id.ll_digit_3,R.id.ll_digit_4,R.id.ll_digit_5,R.id.ll_digit_6,R.id.ll_digit_7,R.id.ll_digit_8,R.id.ll_digit_9};
		for (int i = 0; i < idLL.length; i++) {
			if (id == idLL[i]) {
				stringBuilder.append(i);
			}
		}
		
		// Counts every call; onClick routes only the ten digit views here.
		counter++;
		
		// Each press lights the next circle; for example, the third press turns ivPIN3 green.
		if (counter == 1) {
			ivPIN1.setImageResource(R.drawable.drawable_circle_green);
		} else if (counter == 2) {
			ivPIN2.setImageResource(R.drawable.drawable_circle_green);
		} else if (counter == 3) {
			ivPIN3.setImageResource(R.drawable.drawable_circle_green);
		} else if (counter == 4) {
			ivPIN4.setImageResource(R.drawable.drawable_circle_green);
			counter=0;
			// The comparison is on exact text, so a stored value of 1234 matches only the presses
			// 1, 2, 3, 4 in that order.
			if (password.equals(stringBuilder.toString().trim())) {
				startActivity(new Intent(this, ActivityHome.class));
				// ActivityHome is started first, and this screen closes two seconds afterwards.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				}, 2000);			
			}else{
				// A wrong PIN clears the typed digits and dims all four circles; counter was
				// already set to 0 above.
				stringBuilder = new StringBuilder(100);
				ivPIN1.setImageResource(R.drawable.drawable_circle);
				ivPIN2.setImageResource(R.drawable.drawable_circle);
				ivPIN3.setImageResource(R.drawable.drawable_circle);
				ivPIN4.setImageResource(R.drawable.drawable_circle);
			}
		}
		
		
	}
	private void BackButton() {

		// Removes the last typed digit, at index counter minus one, and dims its circle, doing
		// nothing when no digit is typed. counter never rests at 4 because DigitPressed resets it,
		// so three branches cover every case.
		if (counter != 0) {
			if (counter == 3) {				
				stringBuilder.deleteCharAt(2);
				ivPIN3.setImageResource(R.drawable.drawable_circle);
			} else if (counter == 2) {
				stringBuilder.deleteCharAt(1);
				ivPIN2.setImageResource(R.drawable.drawable_circle);
			} else if (counter == 1) {
				stringBuilder.deleteCharAt(0);
				ivPIN1.setImageResource(R.drawable.drawable_circle);
			}
			counter--;
		}

	}
	private void DialogChangePassword() {
		

		AlertDialog.Builder builderChangePassword = new AlertDialog.Builder(this);
		builderChangePassword.setTitle(R.string.reset_password);
		
		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.layout_change_password, null);
		
		builderChangePassword.setView(promptsView);
		
		final EditText etOldPassword = (EditText) promptsView.findViewById(R.id.etOldPassword);
		final EditText etPassword = (EditText) promptsView.findViewById(R.id.etNewPassword);
		final EditText etConfirmNewPassword = (EditText) promptsView.findViewById(R.id.etConfirmNewPassword);

		builderChangePassword.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				// The old password field must equal the loaded password exactly; otherwise only a
				// toast is shown and nothing is saved.
				if (!etOldPassword.getText().toString().equals(password)) {
					Toast.makeText(ActivityPassword.this, getString(R.string.password_not_modified),Toast.LENGTH_LONG).show();
					
				}else{
					// The new and confirmation fields must match, and a mismatch shows the same
					// not-modified toast without writing anything.
					if (etPassword.getText().toString().equals(etConfirmNewPassword.getText().toString())) {
						SharedPreferences mPref = getSharedPreferences(getString(R.string.preference_category_password), MODE_PRIVATE);
						SharedPreferences.Editor editor = mPref.edit();
						// commit writes synchronously, and the in-memory password is then updated
						// so the next PIN attempt checks against the new value.
						editor.putString("preference_key_password", etPassword.getText().toString());
						editor.commit();
						password=etConfirmNewPassword.getText().toString();
					}else{
						Toast.makeText(ActivityPassword.this, getString(R.string.password_not_modified),Toast.LENGTH_LONG).show();
					}
					dialog.dismiss();
				}
				
				
			}
		}).setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Toast.makeText(ActivityPassword.this, getString(R.string.password_not_modified),Toast.LENGTH_LONG).show();
				dialog.dismiss();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			// A cancelled dialog, for example one closed by Back, shows the same message as
			// Discard.
			@Override
			public void onCancel(DialogInterface dialog) {
				Toast.makeText(ActivityPassword.this, getString(R.string.password_not_modified),Toast.LENGTH_LONG).show();
			}
		});
		builderChangePassword.show();
		
	}

}
