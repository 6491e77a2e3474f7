/*
 * Stand-in for an iFlytek recognition error (com.iflytek.speech.SpeechError); not the vendor's
 * SDK. The stand-in dialog reports no errors.
 */
package com.iflytek.speech;

public class SpeechError {
}
