// Stand-in for tbruyelle's RxPermissions (com.tbruyelle.rxpermissions is not served): asks for missing permissions and emits whether all are granted.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.functions.Func0;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;

    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    // The answer to a request shown now arrives later; the emitted value is the state right after asking.
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                if (!isGranted(permissions) && context instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE);
                }
                return Observable.just(isGranted(permissions));
            }
        });
    }

    private boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
