/*
 * Reports a translated text with its target, or a failure without details.
 */
package com.torrania.roobarooWalks.interfaces;

public interface TranslateCallback {
    public void onSuccess(String translated_text, String target);

    public void onFailure();
}
