/*
 * Stand-in for an iFlytek recognition result (com.iflytek.speech.RecognizerResult); not the
 * vendor's SDK. The recognised text.
 */
package com.iflytek.speech;

public class RecognizerResult {

	public String text;
}
