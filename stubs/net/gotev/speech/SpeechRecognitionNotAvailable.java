// Stand-in for gotev Android Speech's SpeechRecognitionNotAvailable (net.gotev:speech is not served).
package net.gotev.speech;

public class SpeechRecognitionNotAvailable extends Exception {
    public SpeechRecognitionNotAvailable() {
        super("Speech recognition not available");
    }
}
