// Stand-in for gotev Android Speech's Speech (net.gotev:speech is not served): a small singleton over Android's own TextToSpeech and SpeechRecognizer.
package net.gotev.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import net.gotev.speech.ui.SpeechProgressView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Speech {
    private static Speech instance;

    private final Context context;
    private final String callingPackage;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, TextToSpeechCallback> callbacks = new HashMap<>();
    private TextToSpeech textToSpeech;
    private SpeechRecognizer recognizer;
    private SpeechDelegate delegate;
    private SpeechProgressView progressView;
    private Locale locale = Locale.getDefault();
    private int utteranceCount;
    private String currentUtterance;
    private boolean speaking;
    private boolean listening;

    private Speech(Context context, String callingPackage) {
        this.context = context;
        this.callingPackage = callingPackage;
        if (context == null) {
            return;
        }
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
                    textToSpeech.setLanguage(locale);
                }
            }
        });
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                deliver(utteranceId, 0);
            }

            @Override
            public void onDone(String utteranceId) {
                deliver(utteranceId, 1);
            }

            @Override
            public void onError(String utteranceId) {
                deliver(utteranceId, 2);
            }
        });
    }

    // A new application (a new process on a device) gets a new engine.
    public static synchronized Speech init(Context context, String callingPackage) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new Speech(context.getApplicationContext(), callingPackage);
        }
        return instance;
    }

    // Before init (or after shutdown) callers get an instance that can neither speak nor listen.
    public static synchronized Speech getInstance() {
        // Where this stub builds an instance that can neither speak nor listen, the library throws
        // IllegalStateException until init has run.
        if (instance == null) {
            instance = new Speech(null, null);
        }
        return instance;
    }

    public Speech setLocale(Locale locale) {
        this.locale = locale;
        if (textToSpeech != null) {
            textToSpeech.setLanguage(locale);
        }
        return this;
    }

    public Speech setTextToSpeechPitch(float pitch) {
        if (textToSpeech != null) {
            textToSpeech.setPitch(pitch);
        }
        return this;
    }

    public Speech setTextToSpeechRate(float rate) {
        if (textToSpeech != null) {
            textToSpeech.setSpeechRate(rate);
        }
        return this;
    }

    public void say(String message) {
        say(message, null);
    }

    public void say(String message, final TextToSpeechCallback callback) {
        callbacks.clear();
        String utteranceId = "speech" + utteranceCount++;
        if (callback != null) {
            callbacks.put(utteranceId, callback);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        if (textToSpeech != null
                && textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, params) == TextToSpeech.SUCCESS) {
            currentUtterance = utteranceId;
            speaking = true;
        } else {
            deliver(utteranceId, 2);
        }
    }

    // event: 0 start, 1 done, 2 error; handed to the callback on the main thread.
    private void deliver(final String utteranceId, final int event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                TextToSpeechCallback callback = event == 0 ? callbacks.get(utteranceId) : callbacks.remove(utteranceId);
                if (event != 0 && utteranceId.equals(currentUtterance)) {
                    speaking = false;
                }
                if (callback == null) {
                    return;
                }
                if (event == 0) {
                    callback.onStart();
                } else if (event == 1) {
                    callback.onCompleted();
                } else {
                    callback.onError();
                }
            }
        });
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void stopTextToSpeech() {
        callbacks.clear();
        speaking = false;
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }

    public void startListening(SpeechProgressView progressView, SpeechDelegate delegate)
            throws SpeechRecognitionNotAvailable, GoogleVoiceTypingDisabledException {
        // Only availability is checked here; this stub never throws
        // GoogleVoiceTypingDisabledException, which the library can throw.
        if (context == null || !SpeechRecognizer.isRecognitionAvailable(context)) {
            throw new SpeechRecognitionNotAvailable();
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(recognitionListener);
        }
        this.progressView = progressView;
        this.delegate = delegate;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale.toString().replace('_', '-'))
                .putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, callingPackage);
        listening = true;
        recognizer.startListening(intent);
    }

    public void stopListening() {
        listening = false;
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    public boolean isListening() {
        return listening;
    }

    public void shutdown() {
        stopListening();
        stopTextToSpeech();
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        synchronized (Speech.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void deliverResult(String result) {
        listening = false;
        if (delegate != null) {
            delegate.onSpeechResult(result);
        }
    }

    private final RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
            if (delegate != null) {
                delegate.onStartOfSpeech();
            }
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            if (progressView != null) {
                progressView.onRmsChanged(rmsdB);
            }
            if (delegate != null) {
                delegate.onSpeechRmsChanged(rmsdB);
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        // No match, timeouts and other failures end with an empty result.
        @Override
        public void onError(int error) {
            deliverResult("");
        }

        @Override
        public void onResults(Bundle results) {
            List<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            deliverResult(texts == null || texts.isEmpty() ? "" : texts.get(0));
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            List<String> texts = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (texts != null && !texts.isEmpty() && delegate != null) {
                delegate.onSpeechPartialResults(texts);
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };
}
