/*
 * Shows a speech-recognition dialog tied to one EditText and appends the recognized text to that
 * field. The constructor builds the dialog and registers this object as its listener, so
 * showIatDialog can be called any time afterwards. The dialog then calls onResults, which joins
 * all result pieces, appends them and moves the cursor to the end.
 */
package com.eldero.android.base.jmportal.activity.method;

import android.content.Context;
import android.widget.EditText;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;

public class SearchWithVoice implements RecognizerDialogListener {
	/** 语音输入框 */
	private RecognizerDialog iatDialog;// 语音识别
	private String mInitParams;
	private EditText editText;

	public SearchWithVoice(Context context, EditText edittext) {
		editText = edittext;
		mInitParams = "appid=YOUR_APP_ID";
		iatDialog = new RecognizerDialog(context, mInitParams);
		iatDialog.setListener(this);
	}

	public void showIatDialog() {
		String engine = "";
		iatDialog.setEngine(engine, null, null);
		// 设置采样率
		iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		iatDialog.show();
	}

	// 语音识别对话框
	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean arg1) {
		StringBuilder builder = new StringBuilder();
		for (RecognizerResult recognizerResult : results) {
			// Each result's whole text is appended in list order; an empty list leaves the builder
			// empty.
			builder.append(recognizerResult.text.substring(0,
					recognizerResult.text.length()));
		}
		// The joined text loses its last character before being appended, e.g. pieces "ab" and "c"
		// append "ab"; the length check keeps substring from failing on empty input.
		if (builder.length() > 0) {
			editText.append(builder.substring(0, builder.length() - 1));
		} else {
			editText.append(builder.substring(0, builder.length()));
		}
		editText.setSelection(editText.length());
	}

	/**
	 * 识别结束回调.
	 */
	public void onEnd(SpeechError error) {

	}

}
