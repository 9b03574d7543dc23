/*
 * Static helper that shows text through one reused Toast, so a new message replaces the one on
 * screen instead of queuing behind it. show and hide post their work through
 * BaseApplication.runOnUiThread before touching the toast.
 */
package com.example.ilaw66lawyer.widget;

import android.text.TextUtils;
import android.widget.Toast;

import com.example.ilaw66lawyer.app.BaseApplication;

public class Toaster {
	private static Toast sToast;
	
	public static void show(String message) {
		show(message, Toast.LENGTH_LONG);
	}

	public static void show(final String message, final int duration) {
        BaseApplication.getBaseApplication().runOnUiThread(new Runnable() {
            public void run() {
                show_(message, duration);
            }
        });
    }
	
	private static void show_(final String message, final int duration) {
		// Null or empty messages are ignored and leave any current toast as it is.
		if (!TextUtils.isEmpty(message)) {
			if (sToast == null) {
				sToast = Toast.makeText(BaseApplication.getBaseApplication(), message, Toast.LENGTH_LONG);  
			} else {
				sToast.setText(message);
			}  
			// The duration is set on every call because the toast is created once with LENGTH_LONG
			// and then reused.
			sToast.setDuration(duration);
			sToast.show();
		}
	}
	
	public static void hide() {
        BaseApplication.getBaseApplication().runOnUiThread(new Runnable() {
            public void run() {
            	hide_();
            }
        });
    }
	
	private static void hide_() {
		if (sToast != null) {
			sToast.cancel();			
		}
	}
	
}
