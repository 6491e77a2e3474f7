/*
 * Stand-in for the iFlytek recognition dialog's listener (com.iflytek.ui.RecognizerDialogListener);
 * not the vendor's SDK.
 */
package com.iflytek.ui;

import java.util.ArrayList;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

public interface RecognizerDialogListener {

	void onResults(ArrayList<RecognizerResult> results, boolean isLast);

	void onEnd(SpeechError error);
}
