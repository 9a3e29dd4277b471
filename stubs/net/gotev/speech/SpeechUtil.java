// Stand-in for gotev Android Speech's SpeechUtil (net.gotev:speech is not served).
package net.gotev.speech;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class SpeechUtil {
    private SpeechUtil() {
    }

    public static void redirectUserToGoogleAppOnPlayStore(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.android.googlequicksearchbox")));
    }
}
