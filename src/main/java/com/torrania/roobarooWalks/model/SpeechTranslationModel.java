/*
 * Mutable holder for one translation entry; the strings are null until their setters run.
 */
package com.torrania.roobarooWalks.model;

/**
 * One saved translation: source text, translated text, target locale and the favourite mark.
 */
public class SpeechTranslationModel {
    private String fromText;
    private String toText;
    private String locale;
    /**
     * Starts false, so a new entry is not a favourite until setFvrt(true); the getter is named
     * getFvrt.
     */
    private boolean fvrt;

    public String getFromText() {
        return fromText;
    }

    public void setFromText(String fromText) {
        this.fromText = fromText;
    }

    public String getToText() {
        return toText;
    }

    public void setToText(String toText) {
        this.toText = toText;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public boolean getFvrt() {
        return fvrt;
    }

    public void setFvrt(boolean fvrt) {
        this.fvrt = fvrt;
    }
}
