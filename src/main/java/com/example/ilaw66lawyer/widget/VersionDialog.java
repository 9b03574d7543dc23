/*
 * Shows an update notice from dialog_version with text set through setTitleText. The two button
 * setters return the dialog, so a caller can wire both buttons in one chained expression.
 */
package com.example.ilaw66lawyer.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.ilaw66lawyer.R;

/** Tells of a new version: the cancel button updates now, the confirm button waits. */
public class VersionDialog extends Dialog {
	private TextView update_msg, hintdialog_cancel, hintdialog_confirm;

	public VersionDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		setContentView(R.layout.dialog_version);
		update_msg = (TextView) findViewById(R.id.update_msg);
		hintdialog_cancel = (TextView) findViewById(R.id.hintdialog_cancel);
		hintdialog_confirm = (TextView) findViewById(R.id.hintdialog_confirm);
	}

	public void setTitleText(String text) {
		update_msg.setText(text);
	}

	public VersionDialog setCancelListener(View.OnClickListener listener) {
		hintdialog_cancel.setOnClickListener(listener);
		return this;
	}

	public VersionDialog setConfirmListener(View.OnClickListener listener) {
		hintdialog_confirm.setOnClickListener(listener);
		return this;
	}
}
