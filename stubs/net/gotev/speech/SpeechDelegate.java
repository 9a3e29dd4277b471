// Stand-in for gotev Android Speech's SpeechDelegate (net.gotev:speech is not served).
package net.gotev.speech;

import java.util.List;

public interface SpeechDelegate {
    void onStartOfSpeech();

    void onSpeechRmsChanged(float value);

    void onSpeechPartialResults(List<String> results);

    void onSpeechResult(String result);
}
