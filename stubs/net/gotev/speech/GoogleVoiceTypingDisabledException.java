// Stand-in for gotev Android Speech's GoogleVoiceTypingDisabledException (net.gotev:speech is not served).
package net.gotev.speech;

public class GoogleVoiceTypingDisabledException extends Exception {
    public GoogleVoiceTypingDisabledException() {
        super("Google voice typing must be enabled");
    }
}
