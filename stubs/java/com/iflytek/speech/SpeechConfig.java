/*
 * Stand-in for iFlytek's speech settings (com.iflytek.speech.SpeechConfig); not the vendor's SDK.
 * Only the sample rate that the app picks.
 */
package com.iflytek.speech;

public class SpeechConfig {

	public enum RATE {
		rate16k
	}
}
