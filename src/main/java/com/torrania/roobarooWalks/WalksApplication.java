package com.torrania.roobarooWalks;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.helpshift.All;
import com.helpshift.Core;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up what the screens use without setting it up themselves: the image loader, the Facebook SDK (sign-in button)
 * and Helpshift (FAQs, support chat, push token). Helpshift's keys are settings in strings.xml.
 */
public class WalksApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Core.init(All.getInstance());
        try {
            Core.install(this, getString(R.string.helpshift_api_key), getString(R.string.helpshift_domain),
                    getString(R.string.helpshift_app_id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
