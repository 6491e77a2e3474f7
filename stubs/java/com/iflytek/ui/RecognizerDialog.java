/*
 * Stand-in for the iFlytek speech recognition dialog (com.iflytek.ui.RecognizerDialog); not the
 * vendor's SDK, and no cloud recognition. show() opens a dialog with a text box, filled from the
 * system property "stub.speech.text" and editable, which stands for what was said. On OK the text
 * goes to the listener as one result, ending in a full stop as the service's sentences do; when
 * the dialog closes the listener's onEnd gets null (no error).
 */
package com.iflytek.ui;

import java.util.ArrayList;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;

public class RecognizerDialog {

	private static final String TEXT_PROPERTY = "stub.speech.text";

	private final Context context;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String initParams) {
		this.context = context;
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/** The stand-in has one engine; the arguments are not used. */
	public void setEngine(String engine, String params, String grammar) {
	}

	/** The stand-in records no sound; the rate is not used. */
	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	public void show() {
		final EditText input = new EditText(context);
		input.setText(System.getProperty(TEXT_PROPERTY, ""));
		AlertDialog dialog = new AlertDialog.Builder(context).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						String text = input.getText().toString().trim();
						if (text.length() == 0) {
							return;
						}
						if ("。？！.?!".indexOf(text.charAt(text.length() - 1)) < 0) {
							text = text + "。";
						}
						RecognizerResult result = new RecognizerResult();
						result.text = text;
						ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
						results.add(result);
						listener.onResults(results, true);
					}
				})
				.setNegativeButton(android.R.string.cancel, null).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onEnd(null);
			}
		});
		dialog.show();
	}
}
