/*
 * BaseDialog preset to show the AppConfig service number in large blue text. The right button
 * dismisses the dialog and starts a phone call to that number, and the left button only dismisses.
 */
package com.example.ilaw66lawyer.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.app.AppConfig;

public class ServiceCallDialog extends BaseDialog {

	public ServiceCallDialog(Context context) {
		super(context);
		setTitleText("拨打法率咨询热线");
		message_tv.setText(AppConfig.SERVICE_CALL);
		message_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		message_tv.setTextColor(getContext().getResources().getColor(
				R.color.blue_light));
		left_tv.setTextColor(getContext().getResources().getColor(
				R.color.red_light));
		right_tv.setText("立即拨打");
		right_tv.setTextColor(getContext().getResources().getColor(
				R.color.blue_light));

		setOnClickListener(new OnClickListener() {
			@Override
			public void onRightClick(BaseDialog dialog) {
				// Dismisses before starting the call, so the dialog is gone whether or not the
				// call activity starts.
				dialog.dismiss();
				// ACTION_CALL dials straight away without showing the dialer and needs the
				// CALL_PHONE permission; FLAG_ACTIVITY_NEW_TASK lets a context that is not an
				// activity start it.
				Intent it = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + AppConfig.SERVICE_CALL));
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(it);
			}

			@Override
			public void onLeftClick(BaseDialog dialog) {
				dialog.dismiss();
			}
		});
	}

}
