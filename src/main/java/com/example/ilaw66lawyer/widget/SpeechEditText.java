/*
 * EditText that paints a system microphone icon in its bottom-right corner and treats a press in
 * that corner as a request for voice input. Such a press hands the field to RecordInputUtil
 * instead of the normal touch handling. initView sizes the hit area from the icon plus 10 dp,
 * onDraw paints the icon at the same spot, and setDisShowVoice removes it.
 */
package com.example.ilaw66lawyer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.example.ilaw66lawyer.uitl.ConvertUtils;
import com.example.ilaw66lawyer.uitl.RecordInputUtil;

public class SpeechEditText extends EditText {
	
	Bitmap voiceBmp;
	int w, h;
	
	public SpeechEditText(Context context) {
		super(context);
		initView();
	}
	
	public SpeechEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		int dp10 = ConvertUtils.dip2px(getContext(), 10);
		voiceBmp = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_btn_speak_now);
		if (voiceBmp != null) {
			// w and h are the bitmap size plus 10 dp, so the icon is drawn 10 dp in from the right
			// and bottom edges and the touch area spans the same box.
			w = voiceBmp.getWidth() + dp10;
			h = voiceBmp.getHeight() + dp10;
		}
	}
	
	public SpeechEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public void setDisShowVoice() {
		voiceBmp = null;
		invalidate(); // 刷新，否则不能去除原有的voice图片
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean flag = false;
		// If the icon failed to decode, w and h stay 0 and this test can never pass, so every
		// touch goes to the EditText.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() > getWidth() - w && event.getY() > getHeight() - h) {
			RecordInputUtil.getInstance().getInput(this, getContext());
			// Reports the press as consumed, so the field neither gains the cursor nor opens the
			// keyboard from this tap.
			flag = true;
		} else {
			flag = super.dispatchTouchEvent(event);
		}
		return flag;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (voiceBmp != null) {
			canvas.drawBitmap(voiceBmp, getWidth() - w, getHeight() - h, null);
		}
	}

}
