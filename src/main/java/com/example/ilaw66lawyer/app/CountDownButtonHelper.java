/*
 * Wraps a CountDownTimer around a button: start disables the button, each tick shows the whole
 * seconds left, and the finish restores the default text and enables the button again.
 */
package com.example.ilaw66lawyer.app;

import android.os.CountDownTimer;
import android.widget.Button;

/** Disables a button and counts down on it, then gives it back its text. */
public class CountDownButtonHelper {
	private final Button mButton;
	private final String mDefaultText;
	private final CountDownTimer mTimer;

	public CountDownButtonHelper(Button button, String defaultText, int max, int interval) {
		mButton = button;
		mDefaultText = defaultText;
		// max and interval are in seconds and are turned into milliseconds as longs.
		mTimer = new CountDownTimer(max * 1000L, interval * 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up: 59400 ms left gives (59400 + 999) / 1000 = 60, so the first tick of a
				// 60-second count shows 60秒.
				mButton.setText((millisUntilFinished + 999) / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				mButton.setEnabled(true);
				mButton.setText(mDefaultText);
			}
		};
	}

	public void start() {
		mButton.setEnabled(false);
		mTimer.start();
	}
}
