package com.example.ilaw66lawyer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

/** The zoomable image and the voice input box. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private final long start = SystemClock.uptimeMillis();

	private MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void zoomImageFitsScalesWithinFourTimesPansAndClicks() {
		ZoomImageView image = new ZoomImageView(RuntimeEnvironment.getApplication(), null);
		image.layout(0, 0, 400, 800);
		image.setImageBitmap(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888));
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888));
		image.draw(canvas);
		assertEquals(0.5f, image.mRatio, 0.001f);
		assertEquals(300f, image.mTranslateY, 0.001f);

		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 400));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 400, 250, 400));
		for (int spread = 1; spread <= 10; spread++) {
			image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150 - 40 * spread, 400, 250 + 40 * spread, 400));
			image.draw(canvas);
		}
		assertEquals(2f, image.mRatio, 0.001f);
		for (int spread = 10; spread >= -2; spread--) {
			image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150 - 10 * spread, 400, 250 + 10 * spread, 400));
			image.draw(canvas);
		}
		assertEquals(0.5f, image.mRatio, 0.001f);
		for (int spread = 1; spread <= 10; spread++) {
			image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130 - 40 * spread, 400, 270 + 40 * spread, 400));
			image.draw(canvas);
		}
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 400, 400, 400));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 400));

		float x = image.mTranslateX;
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 400));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 250, 400));
		image.draw(canvas);
		assertEquals(x + 50, image.mTranslateX, 0.001f);
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 5000, 400));
		image.draw(canvas);
		assertEquals(x + 50, image.mTranslateX, 0.001f);
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5000, 400));

		boolean[] clicked = new boolean[1];
		image.setOnClickListener(v -> clicked[0] = true);
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 400));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 201, 401));
		assertTrue(clicked[0]);
	}

	@Test
	public void aPressInTheVoiceBoxWritesRecognisedSpeechIntoIt() {
		SpeechEditText box = new SpeechEditText(RuntimeEnvironment.getApplication());
		box.layout(0, 0, 600, 200);
		box.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
		box.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 595, 195));
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		assertNotNull(recognizer);
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("合同纠纷", "合同")));
		shadowOf(recognizer).triggerOnResults(results);
		assertEquals("合同纠纷", box.getText().toString());
	}
}
