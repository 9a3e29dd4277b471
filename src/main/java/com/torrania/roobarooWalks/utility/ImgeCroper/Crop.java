/*
 * Thin wrapper over com.soundcloud.android.crop.Crop. of builds the delegate from the source and
 * destination URIs, asSquare fixes a square aspect and returns this for chaining, start opens the
 * crop screen from the activity, and getOutput reads the cropped image's URI from the result
 * Intent. REQUEST_CROP is the library's own code, so callers can match it in onActivityResult.
 */
package com.torrania.roobarooWalks.utility.ImgeCroper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Image crop request, handed on to SoundCloud's android-crop. The result comes back to the
 * activity with REQUEST_CROP (6709).
 */
public class Crop {

    public static final int REQUEST_CROP = com.soundcloud.android.crop.Crop.REQUEST_CROP;

    private final com.soundcloud.android.crop.Crop crop;

    private Crop(com.soundcloud.android.crop.Crop crop) {
        this.crop = crop;
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(com.soundcloud.android.crop.Crop.of(source, destination));
    }

    public Crop asSquare() {
        crop.asSquare();
        return this;
    }

    public void start(Activity activity) {
        crop.start(activity);
    }

    public static Uri getOutput(Intent result) {
        return com.soundcloud.android.crop.Crop.getOutput(result);
    }
}
