/*
 * Fetches the Firebase instance-id token off the main thread. Back on the UI thread, it stores the
 * token and the device's ANDROID_ID in shared preferences and registers the token with Helpshift.
 * When the token is null or empty, it launches a fresh task to try again, and repeats until a
 * token arrives.
 */
package com.torrania.roobarooWalks.fcmUtility;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.google.firebase.iid.FirebaseInstanceId;
import com.helpshift.Core;

public class RegisteFCMId  extends AsyncTask<Void,Void,Void>{
    public Context context;
    public RegisteFCMId(Context context){
        this.context=context;
    }
 public String fcm_id;

    @Override
    protected Void doInBackground(Void... voids) {
        // getToken() can return null before a token has been generated, which onPostExecute
        // handles by retrying.
        fcm_id= FirebaseInstanceId.getInstance().getToken();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if(fcm_id!=null && !fcm_id.equals("")) {
            SharedPreferencesMethod.setString(context,"FCM_REGISTER_ID",fcm_id);
            String devide_id= Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            SharedPreferencesMethod.setString(context,"DEVICE_ID",devide_id);
            Log.d("fcm_id",SharedPreferencesMethod.getString(context,"FCM_REGISTER_ID"));
            Log.d("device_id",SharedPreferencesMethod.getString(context,"DEVICE_ID"));

            // The token is read back from preferences right after being stored, so Helpshift
            // receives the same value that was saved.
            Core.registerDeviceToken(context,SharedPreferencesMethod.getString(context,"FCM_REGISTER_ID"));
        }else{
            // An AsyncTask instance can execute only once, so each retry needs a new instance; the
            // retry starts at once with no delay.
            new RegisteFCMId(context).execute();
        }
        super.onPostExecute(aVoid);
    }
}
