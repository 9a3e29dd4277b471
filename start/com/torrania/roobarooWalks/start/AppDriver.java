package com.torrania.roobarooWalks.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app under Robolectric as a device would: starts the backend stand-in and points the app at it, launches an
 * activity, lets the main looper and the server's replies settle, grants what the user is asked for, and follows each
 * activity the app starts.
 */
public class AppDriver {
    private static backend.WalksServer server;
    public final List<String> visited = new ArrayList<>();
    public Activity current;
    private File screens;
    private int shot;
    private Object answered;

    public AppDriver() {
        startServer();
        // frames run only as the clock moves, so the endless progress animations can't hold the looper
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /**
     * Starts the backend stand-in once per JVM, from its seed again at each run, and sets the walks.server setting
     * before the app reads it.
     */
    public static synchronized String startServer() {
        try {
            if (server == null) {
                server = backend.WalksServer.start(0);
                System.setProperty("walks.server", "http://127.0.0.1:" + server.getPort());
            } else {
                server.reset();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return System.getProperty("walks.server");
    }

    /** Writes a picture and the texts of every screen reached from now on. */
    public AppDriver recordScreens(File dir) {
        screens = dir;
        dir.mkdirs();
        return this;
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        current = c.get();
        visited.add(cls.getSimpleName());
        return c.get();
    }

    public <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Lets the app run until nothing happens for a while, following started activities. */
    public Activity settle() {
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            boolean moved = grantAsked() | follow();
            if (moved) quiet = 0;
            else {
                quiet++;
                try { Thread.sleep(40); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            }
        }
        return current;
    }

    /** Follows the next activity the app started, if any; returns whether it did. */
    public boolean follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null && current != null) next = shadowOf(current).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return false;
        if (next.getComponent().getClassName().equals("com.razorpay.CheckoutActivity")) return leaveCheckout();
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            if (screens != null && current != null) record(current);
            launch(cls, next);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Razorpay's checkout screen: its code is an encrypted dex that this JVM host can't load, and its payment host can't
     * be reached here. It counts as opened and is left unpaid at once, as a user would leave it, with the answer
     * Razorpay's Checkout gives the screen that opened it for that (onPaymentError with PAYMENT_CANCELED).
     */
    private boolean leaveCheckout() {
        visited.add("CheckoutActivity");
        System.out.println("== CheckoutActivity (Razorpay; left unpaid)");
        ((com.razorpay.PaymentResultListener) current).onPaymentError(com.razorpay.Checkout.PAYMENT_CANCELED, "Payment Cancelled");
        return true;
    }

    /** A user who accepts every permission the current screen asks for. */
    private boolean grantAsked() {
        if (current == null) return false;
        org.robolectric.shadows.ShadowActivity.PermissionsRequest req = shadowOf(current).getLastRequestedPermission();
        if (req == null || req == answered) return false;
        answered = req;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        int[] granted = new int[req.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        current.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
        return true;
    }

    /** The texts the screen shows, its open dialog's included. */
    public static List<String> texts(Activity a) {
        List<String> out = texts(a.getWindow().getDecorView());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) collect(d.getWindow().getDecorView(), out);
        return out;
    }

    /** The texts a view and its children show. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Prints the screen's name and texts and writes its picture. */
    public void record(Activity a) {
        String name = a.getClass().getSimpleName();
        System.out.println("== " + name);
        for (String t : texts(a)) System.out.println("   " + t.replace('\n', ' '));
        if (screens == null) return;
        View decor = a.getWindow().getDecorView();
        int w = 720, h = 1280;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File f = new File(screens, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            System.out.println("   (no picture: " + e + ")");
        }
    }
}
