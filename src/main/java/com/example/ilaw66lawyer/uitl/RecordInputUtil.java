/*
 * Runs one speech recognition session for each getInput call. The call creates a SpeechRecognizer
 * and starts free-form listening. The best match is appended to the given text box, and the
 * recognizer is destroyed after a result or an error. The singleton holds no state, so every call
 * works with its own recognizer.
 */
package com.example.ilaw66lawyer.uitl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.EditText;

import java.util.ArrayList;

/** Voice input: listens once and writes what was said into a text box. */
public class RecordInputUtil {
	private static final RecordInputUtil sInstance = new RecordInputUtil();

	public static RecordInputUtil getInstance() {
		return sInstance;
	}

	public void getInput(final EditText editText, Context context) {
		final SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(context);
		recognizer.setRecognitionListener(new RecognitionListener() {
			@Override
			public void onResults(Bundle results) {
				ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
				if (texts != null && !texts.isEmpty()) {
					// Only the first, most likely match is used. It is appended, so text already
					// in the box stays.
					editText.append(texts.get(0));
				}
				recognizer.destroy();
			}

			@Override
			public void onError(int error) {
				// Destroying the recognizer here as well releases it when nothing usable was
				// heard.
				recognizer.destroy();
			}

			public void onReadyForSpeech(Bundle params) {
			}

			public void onBeginningOfSpeech() {
			}

			public void onRmsChanged(float rmsdB) {
			}

			public void onBufferReceived(byte[] buffer) {
			}

			public void onEndOfSpeech() {
			}

			public void onPartialResults(Bundle partialResults) {
			}

			public void onEvent(int eventType, Bundle params) {
			}
		});
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// The free-form model suits open speech rather than a fixed list of commands.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		recognizer.startListening(intent);
	}
}
