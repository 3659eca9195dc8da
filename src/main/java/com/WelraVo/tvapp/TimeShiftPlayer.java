/*
 * Runs the time-shift screen by sending transport commands through tvapp.getConnect() and showing
 * the events that come back. onStart registers the event listener first, then starts time-shifting
 * with the duration and path from preferences, and shows the buffering layout. A TIMESHIFT_READY
 * event hides that layout, and each TIMESHIFT_TIME event sets the seek bar and both time labels
 * through mHandler. The button handlers share mSpeed and mPaused, so the play button's meaning
 * depends on what was pressed before. Back stops time-shifting before the screen closes.
 */
package com.WelraVo.tvapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.WelraVo.tvservice.DVBEvent;

/**
 * Time-shift screen: plays the buffer that the device records into recFilePath, for at most the
 * "duration" preference in seconds.
 */
public class TimeShiftPlayer extends Activity {
	/**
	 * These values are compared with DVBEvent.type and then reused as Message.what, so the
	 * listener and mHandler must agree on them.
	 */
	private static final int TIMESHIFT_READY = 4;
	private static final int TIMESHIFT_TIME = 5;

	private Button mPlayBtn;
	private Button mFastForward;
	private Button mFastReverse;
	private SeekBar mSeekBar;
	private TextView mCurrentTime;
	private TextView mTotalTime;
	private RelativeLayout mBufferLayout;

	private boolean mPaused = false;
	/** 0 is normal play; 2 and 4 forward, -2 and -4 backward. */
	private int mSpeed = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timeshiftplayer);
		mPlayBtn = (Button) findViewById(R.id.PlayBtn);
		mFastForward = (Button) findViewById(R.id.FastForward);
		mFastReverse = (Button) findViewById(R.id.FastReverse);
		mSeekBar = (SeekBar) findViewById(R.id.SeekBar02);
		mCurrentTime = (TextView) findViewById(R.id.TextView03);
		mTotalTime = (TextView) findViewById(R.id.TextView04);
		mBufferLayout = (RelativeLayout) findViewById(R.id.bufferLayout);

		mPlayBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// After fast play, play returns to normal speed and leaves the pause state alone.
				// Otherwise it toggles between pause and resume.
				if (mSpeed != 0) {
					tvapp.getConnect().playTimeshift();
					mSpeed = 0;
				} else if (mPaused) {
					tvapp.getConnect().resumeTimeshift();
					mPaused = false;
				} else {
					tvapp.getConnect().pauseTimeshift();
					mPaused = true;
				}
			}
		});
		mFastForward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Presses cycle 0 → 2 → 4 → 2. Coming from reverse (-2 or -4) the speed also
				// restarts at 2.
				mSpeed = mSpeed == 2 ? 4 : 2;
				mPaused = false;
				tvapp.getConnect().fastForwardTimeshift(mSpeed);
			}
		});
		mFastReverse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reverse speed is stored as a negative number but sent as a positive one: -2 is
				// sent as 2, and -4 as 4.
				mSpeed = mSpeed == -2 ? -4 : -2;
				mPaused = false;
				tvapp.getConnect().fastBackwardTimeshift(-mSpeed);
			}
		});
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// setProgress in mHandler also fires this callback with fromUser false, so only
				// drags by the user send a seek back to the device.
				if (fromUser)
					tvapp.getConnect().seekTimeshift(progress, 0);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Events come through the client's listener and reach the views through mHandler.
		tvapp.getConnect().setEventListener(new DVBClient.OnEventListener() {
			public void onConnected(DVBClient client) {
			}

			public void onEvent(DVBClient client, DVBEvent e) {
				if (e.type == TIMESHIFT_READY || e.type == TIMESHIFT_TIME)
					mHandler.sendMessage(mHandler.obtainMessage(e.type, e.value, 0, e.msg));
			}
		});
		SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
		// Fallbacks apply when the storage browser never stored a path or the menu never stored a
		// duration; 600 seconds is 10 minutes.
		String path = config.getString("recFilePath", "/storage/external_storage/sdcard1");
		// Stays visible until the TIMESHIFT_READY event arrives.
		mBufferLayout.setVisibility(View.VISIBLE);
		tvapp.getConnect().startTimeShifting(config.getInt("duration", 600), path);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TIMESHIFT_READY) {
				mBufferLayout.setVisibility(View.INVISIBLE);
			} else if (msg.what == TIMESHIFT_TIME) {
				int total = Integer.parseInt((String) msg.obj);
				mSeekBar.setMax(total);
				mSeekBar.setProgress(msg.arg1);
				mCurrentTime.setText(formatTime(msg.arg1));
				mTotalTime.setText(formatTime(total));
			}
		}
	};

	private static String formatTime(int seconds) {
		// For example, 3725 seconds gives 3725/3600 = 1 and 3725/60 % 60 = 2 and 3725 % 60 = 5, so
		// "01:02:05".
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Stops time-shifting on the device before finishing, so it doesn't keep buffering
			// after the screen closes.
			tvapp.getConnect().stopTimeShifting();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
