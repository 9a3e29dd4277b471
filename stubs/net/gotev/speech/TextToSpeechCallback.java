// Stand-in for gotev Android Speech's TextToSpeechCallback (net.gotev:speech is not served).
package net.gotev.speech;

public interface TextToSpeechCallback {
    void onStart();

    void onCompleted();

    void onError();
}
