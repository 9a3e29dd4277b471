/*
 * Shows an attraction screen for the Attraction passed under "DATA", with a floating action menu,
 * a list and a toolbar, and posts an ongoing custom notification once KillNotificationsService is
 * bound. onCreate reads the extra and then runs init, which starts the service binding before
 * wiring the views. Audio goes through the single MyCustomPlayer held in a field: playAudio and
 * playNext call onActivityPause on any existing player before replacing it, and onPause does the
 * same for the current one. The notificationManager and remoteViews fields are only assigned
 * inside the service callback, so they stay null until the connection arrives.
 */
package com.torrania.roobarooWalks.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RemoteViews;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.model.Attraction;
import com.torrania.roobarooWalks.service.KillNotificationsService;
import com.torrania.roobarooWalks.utility.MyCustomPlayer;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.torrania.roobarooWalks.utility.customView.floatbutton.FloatingActionButton;
import com.torrania.roobarooWalks.utility.customView.floatbutton.FloatingActionMenu;

public class AttrationInternalActivity extends AppCompatActivity implements View.OnClickListener {

    Attraction attraction;

    Context context;
    NotificationManager notificationManager;
    RemoteViews remoteViews;
    FloatingActionMenu floatMenu;
    MyCustomPlayer myCustomPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attration_internal);
        // This action bar is replaced later when setToolbar installs the toolbar_actionbar view,
        // because the last setSupportActionBar call wins.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getParcelableExtra returns null when the launching intent carries no "DATA" extra.
        attraction = getIntent().getParcelableExtra("DATA");
        init();
    }

    private void init() {
        context = this;
        // Binding is asynchronous, so the notification appears only after onServiceConnected runs,
        // after init has returned.
        CustomNotification();
        floatMenu = (FloatingActionMenu) findViewById(R.id.menu);
        floatMenu.setClosedOnTouchOutside(true);
        ((FloatingActionButton) findViewById(R.id.fab1)).setOnClickListener(this);
        ((FloatingActionButton) findViewById(R.id.fab2)).setOnClickListener(this);
        ((FloatingActionButton) findViewById(R.id.fab3)).setOnClickListener(this);
        ((RecyclerView) findViewById(R.id.list)).setLayoutManager(new LinearLayoutManager(context));
        setToolbar();
    }


    /**
     * The built-in title is hidden and the fixed text "Attraction" goes into the custom header
     * view instead; with no navigation listener set, a tap on the back icon reaches
     * onOptionsItemSelected as android.R.id.home.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((CustomTextView) findViewById(R.id.header)).setText("Attraction");
    }

    /**
     * The old player gets onActivityPause before its reference is overwritten, so it is not left
     * without a way to be paused; the new one starts by simulating a tap on its play control.
     */
    public void playAudio(String effect) {
        if (myCustomPlayer != null)
            myCustomPlayer.onActivityPause();
        myCustomPlayer = new MyCustomPlayer(context);
        myCustomPlayer.setUrl(effect);
        myCustomPlayer.play.performClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myCustomPlayer != null)
            myCustomPlayer.onActivityPause();
    }

    /**
     * Plays the next clip by the same replace-and-start path as playAudio.
     */
    public void playNext(String effect) {
        playAudio(effect);
    }


    private void CustomNotification() {
        ServiceConnection mConnection = new ServiceConnection() {

            public void onServiceConnected(ComponentName className, IBinder binder) {
                KillNotificationsService.KillBinder myBinder = (KillNotificationsService.KillBinder) binder;
                // Starting the service as well as binding it keeps it running as a started
                // service, independent of this activity's binding.
                myBinder.service.startService(new Intent(AttrationInternalActivity.this, KillNotificationsService.class));
                Intent intent = new Intent(AttrationInternalActivity.this, DestinationActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing DestinationActivity and removes the
                // screens above it instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so only the first tap
                // on the notification opens the destination screen.
                PendingIntent pendingIntent = PendingIntent.getActivity(AttrationInternalActivity.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                remoteViews = new RemoteViews(getPackageName(), R.layout.notification_sound);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(AttrationInternalActivity.this)
                        .setVibrate(new long[]{1L})
                        .setAutoCancel(false)
                        .setContent(remoteViews)
                        .setContentIntent(pendingIntent);
                // The accent colour is applied only on API 21 and above; older versions get just
                // the icon.
                if (Build.VERSION.SDK_INT >= 21) {
                    builder.setSmallIcon(R.mipmap.noti_sound)
                            .setColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                } else {
                    builder.setSmallIcon(R.mipmap.noti_sound);
                }
                // The play image is set on the RemoteViews before build so the posted notification
                // shows it.
                remoteViews.setImageViewResource(R.id.noti_play_btn, R.mipmap.noti_play);
                Notification n = builder.build();
                // These flags stop the user from clearing the notification with swipe or
                // clear-all.
                n.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Posting under the service's NOTIFICATION_ID means each new connection replaces
                // the same notification rather than adding another.
                notificationManager.notify(KillNotificationsService.NOTIFICATION_ID, n);
            }

            public void onServiceDisconnected(ComponentName className) {
            }

        };

        // BIND_AUTO_CREATE creates the service if it is not already running, which is what
        // triggers onServiceConnected.
        bindService(new Intent(this, KillNotificationsService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only fab1 has an action: it closes this screen.
            case R.id.fab1:
                finish();
                break;
            case R.id.fab2:
                break;
            case R.id.fab3:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attration, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back, the FAQ item calls Utility.showFaq, and the info and map items open
        // their screens; any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_ask:
                Utility.showFaq(context);
                return true;
            case R.id.action_info:
                startActivity(new Intent(context, InfoActivity.class));
                return true;

            case R.id.action_map:
                startActivity(new Intent(context, MapActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
