/*
 * Prompts the lawyer to take a continue-ask order, using dialog_hint, and cannot be closed by a
 * touch outside it. Callers wire the cancel and confirm buttons through chained setters and run a
 * countdown by sending messages to getHandler.
 */
package com.example.ilaw66lawyer.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.example.ilaw66lawyer.R;

/**
 * Asks whether to take a continue-ask order; messages to its handler carry the seconds left and
 * 0 closes it.
 */
public class HintDialog extends Dialog {
	private TextView hintdialog_title, hintdialog_cancel, hintdialog_confirm;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			// what is the seconds left: 12 shows 剩余12秒, and zero or a negative value closes the
			// dialog.
			if (msg.what > 0) {
				hintdialog_title.setText("老用户继续问，是否接受？剩余" + msg.what + "秒");
			} else {
				dismiss();
			}
		}
	};

	public HintDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		setContentView(R.layout.dialog_hint);
		hintdialog_title = (TextView) findViewById(R.id.hintdialog_title);
		hintdialog_cancel = (TextView) findViewById(R.id.hintdialog_cancel);
		hintdialog_confirm = (TextView) findViewById(R.id.hintdialog_confirm);
		setCanceledOnTouchOutside(false);
	}

	public HintDialog setCancelListener(View.OnClickListener listener) {
		hintdialog_cancel.setOnClickListener(listener);
		return this;
	}

	public HintDialog setConfirmListener(View.OnClickListener listener) {
		hintdialog_confirm.setOnClickListener(listener);
		return this;
	}

	public Handler getHandler() {
		return handler;
	}
}
