/*
 * Receives Firebase Cloud Messaging data messages and turns each one into a system notification.
 * Messages whose "origin" is "helpshift" go to the Helpshift SDK. Any other message must carry a
 * "message" entry holding JSON text with "title" and "message" fields, which sendNotification
 * shows. A counter in shared preferences under "NO_OF_NOTIFICATION" supplies both the
 * pending-intent request code and the notification id, and it is bumped on every notification. Any
 * exception from parsing or display is printed and the message is dropped.
 */
package com.torrania.roobarooWalks.fcmUtility;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.NotificationActivity;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.helpshift.Core;

import java.util.Map;

import org.json.JSONObject;

public class PushNotificationMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try{
            Map<String,String> messageData=remoteMessage.getData();

            String origin=messageData.get("origin");
            // The map returns null when the key is absent, so the null check keeps ordinary
            // messages from throwing here.
            if(origin!=null && origin.equals("helpshift")){
                Core.handlePush(this, messageData);
                return;
            }
            // A missing "message" entry throws a NullPointerException, and non-JSON text throws a
            // JSONException; the catch below swallows both, so no notification appears.
            JSONObject json = new JSONObject(remoteMessage.getData().get("message").toString());

            Log.d("PUSH_NOTIFICATION",json.toString());

            // getString throws when "title" or "message" is missing, so such payloads are dropped
            // as well.
            sendNotification(json.getString("title"),json.getString("message"),json);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void sendNotification(String title, String message,JSONObject jsonobj) {



        Intent intent = new Intent(this, NotificationActivity.class);
        intent.putExtra("FLAG","NOTIFICATION");
        // Only the presence of this key matters, not its value. It decides whether the "Activity"
        // extra is "Home" or an empty string.
        if(jsonobj.has("payment_gateway_trasaction_id")){
            intent.putExtra("Activity","Home");
        }
        else{
            intent.putExtra("Activity","");
        }
        // NEW_TASK is required because the activity is started from a service context. SINGLE_TOP
        // reuses an existing NotificationActivity on top of the stack instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // One request code per notification (the id it gets below), so each keeps its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, SharedPreferencesMethod.getInt(getApplicationContext(), "NO_OF_NOTIFICATION") + 1, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText(message)
                .setVibrate(new long[]{1})
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        if (android.os.Build.VERSION.SDK_INT >= 21) notificationBuilder.setSmallIcon(R.mipmap.notification);
        else notificationBuilder.setSmallIcon(R.mipmap.notification);

        // Sound is added unless the stored preference disables it; vibration below follows the
        // same rule and replaces the pattern set in the builder.
        if (!SharedPreferencesMethod.getBoolean(getApplicationContext(), "IS_NOTIFICATION_SOUND_DISABLED")) {
            notificationBuilder.setSound(defaultSoundUri);
        }
        if (!SharedPreferencesMethod.getBoolean(getApplicationContext(), "IS_NOTIFICATION_VIBRATIONS_DISABLED")) {
            notificationBuilder.setVibrate(new long[]{2});
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Worked example: with a stored counter of 4, the request code above is 4+1=5, the counter
        // becomes 5, and notify uses id 5, so the request code and the id agree.
        SharedPreferencesMethod.setInt(getApplicationContext(), "NO_OF_NOTIFICATION", SharedPreferencesMethod.getInt(getApplicationContext(), "NO_OF_NOTIFICATION") + 1);

        notificationManager.notify(SharedPreferencesMethod.getInt(getApplicationContext(), "NO_OF_NOTIFICATION")
                /* ID of notification */, notificationBuilder.build());


    }
}
