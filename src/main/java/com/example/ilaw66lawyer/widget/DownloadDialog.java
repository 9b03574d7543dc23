/*
 * Dialog in MyDialogStyle that shows the dialog_download layout with a progress bar and a cancel
 * control. Callers drive the bar through getUpdate_progress and may hide the cancel area with
 * setCancelHint.
 */
package com.example.ilaw66lawyer.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ilaw66lawyer.R;

public class DownloadDialog extends Dialog {

    private TextView   hintdialog_cancel;
    private View       hintdialog_view;
    private Handler    handler;
    private ProgressBar update_progress;

    public DownloadDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_download);

        hintdialog_cancel = (TextView) findViewById(R.id.hintdialog_cancel);
        hintdialog_view = findViewById(R.id.hintdialog_view);
        update_progress = (ProgressBar) findViewById(R.id.update_progress);
    }

    /**
     * Returns this so calls chain after construction, e.g. new
     * DownloadDialog(ctx).setCancelListener(l).setCancelHint().
     */
    public DownloadDialog setCancelListener(View.OnClickListener listener) {
        hintdialog_cancel.setOnClickListener(listener);
        return this;
    }

    /**
     * Hides the cancel text and its companion view together; a listener set earlier stays attached
     * but the user can no longer reach it.
     */
    public DownloadDialog setCancelHint() {
        hintdialog_cancel.setVisibility(View.GONE);
        hintdialog_view.setVisibility(View.GONE);
        return this;
    }

    public ProgressBar getUpdate_progress() {
        return update_progress;
    }
}
