package com.torrania.roobarooWalks.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Checks runtime permissions and asks for the missing ones. The answer arrives in the activity's
 * onRequestPermissionsResult with REQUEST_CODE.
 */
public class PermissionsUtils {

    public static final int REQUEST_CODE = 2;
    private static PermissionsUtils instance;

    public static PermissionsUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    /**
     * The storage permissions downloads need. Returns true only if both are already granted.
     */
    public boolean requiredPermissionsGranted(Context context) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if granted; otherwise asks for it and returns false. The label names the
     * permission in the hint shown when the user has refused it before.
     */
    public boolean isPermissionGranted(Context context, String permission, String label) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
            Toast.makeText(context, label + " permission is needed for this.", Toast.LENGTH_SHORT).show();
        }
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, REQUEST_CODE);
        return false;
    }

    public boolean areAllPermissionsGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
