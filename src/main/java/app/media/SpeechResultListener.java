/*
 * Passes the outcome of a speech recognition session to RadioReplyPlugin.runComplete as a status
 * and a text; only errors and final results do anything, and the other callbacks are empty.
 */
package app.media;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import cn.pellatra.rearsteering.RadioReplyPlugin;

import java.util.ArrayList;

public final class SpeechResultListener implements RecognitionListener {
 	public final RadioReplyPlugin plugin;

     public SpeechResultListener(RadioReplyPlugin plugin) {
         this.plugin = plugin;
     }

     @Override
     public void onReadyForSpeech(Bundle params) {
     }

     @Override
     public void onBeginningOfSpeech() {
     }

     @Override
     public void onRmsChanged(float rmsdB) {
     }

     @Override
     public void onBufferReceived(byte[] buffer) {
     }

     @Override
     public void onEndOfSpeech() {
     }

     @Override
     public void onError(int error) {
       // The recognizer's error code goes into the status, so code 7 gives recognition-error-7,
       // with empty text.
       RadioReplyPlugin.runComplete(this.plugin, "recognition-error-" + error,"");
     }

     @Override
     public void onResults(Bundle results) {
       // Only the first hypothesis is passed on; a missing or empty list still reports recognised,
       // with empty text.
       ArrayList<String> hypotheses = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
       RadioReplyPlugin.runComplete(this.plugin, "recognised",hypotheses != null && !hypotheses.isEmpty() ? hypotheses.get(0) : "");
     }

     @Override
     public void onPartialResults(Bundle partialResults) {
     }

     @Override
     public void onEvent(int eventType, Bundle params) {
     }
}
