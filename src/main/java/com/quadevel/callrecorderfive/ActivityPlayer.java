/*
 * Builds the path of one recording from external storage, the recordings folder and the day
 * subfolder taken from its name. It prepares the file synchronously and starts playback at once.
 * The single button then toggles pause and resume, and onDestroy releases the player.
 */
package com.quadevel.callrecorderfive;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadevel.callrecorderfive.utils.Constants;

import java.io.IOException;

/**
 * Plays the recording named in the extra "AUDIOFILEPATH" from its folder under external storage.
 */
public class ActivityPlayer extends BaseActivity implements View.OnClickListener {

	/**
	 * Package-visible; tests read it directly to check its state.
	 */
	MediaPlayer mediaPlayer;
	private Button btnPlayPause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		String fileName = getIntent().getStringExtra("AUDIOFILEPATH");
		((TextView) findViewById(R.id.tvFileName)).setText(fileName);
		btnPlayPause = (Button) findViewById(R.id.btnPlayPause);
		btnPlayPause.setOnClickListener(this);

		mediaPlayer = new MediaPlayer();
		try {
			// Constants.FILE_DIRECTORY is read here, so it must already be set. For
			// d20261218093000+15551234567.amr the subfolder is 20261218.
			mediaPlayer.setDataSource(Environment.getExternalStorageDirectory().toString() + "/" + Constants.FILE_DIRECTORY + "/" + Constants.FOLDERNAME(fileName) + "/" + fileName);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The label shows the next action: pausing sets Play, resuming sets Pause.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			btnPlayPause.setText(R.string.play);
		} else {
			mediaPlayer.start();
			btnPlayPause.setText(R.string.pause);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaPlayer.release();
	}
}
