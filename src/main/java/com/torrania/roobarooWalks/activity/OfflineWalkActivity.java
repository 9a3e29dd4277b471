/*
 * Lists the walks saved on the device for offline use. init sets up the toolbar and loading
 * dialog, checks storage permission on Android M and later, and starts LongOperation.
 * LongOperation scans the offline directory into data off the main thread, then shows the list or
 * an empty message on the main thread. When the screen was opened with FROM set to "SPLASH", it
 * also tells the user they are offline. A grant under request code 2 reruns init.
 */
package com.torrania.roobarooWalks.activity;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.WalkRecyclerAdapter;
import com.torrania.roobarooWalks.model.WalkModel;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.OfflineWalkUtility;
import com.torrania.roobarooWalks.utility.PermissionsUtils;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineWalkActivity extends AppCompatActivity {
    /**
     * Filled by doInBackground and read in onPostExecute, which AsyncTask runs only after the
     * background step has finished.
     */
    public ArrayList<WalkModel> data = new ArrayList<>();
    Context context;
    MyDialog loading;
    RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_walk);
        init();
    }

    private void init() {
        context = this;
        setToolbar("Offline Roobaroo Walks");
        loading = new MyDialog(context, 6, null);
        // Without the storage permission the scan is not started; it waits for
        // onRequestPermissionsResult to call init again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) if (!PermissionsUtils.getInstance(context).isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, "Write External Storage"))
            return;

        new LongOperation().execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                boolean areAllPermissionsGranted = PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults);
                // A grant reruns all of init, so the toolbar and dialog are rebuilt. A denial
                // shows the permission message in the shared panel.
                if (areAllPermissionsGranted) init();
                else {
                    ((ImageView) findViewById(R.id.error_img)).setImageResource(R.mipmap.permission);
                    ((CustomTextView) findViewById(R.id.message)).setText(getString(R.string.permission_message));
                    ((LinearLayout) findViewById(R.id.permission_layout)).setVisibility(View.VISIBLE);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void setToolbar(String title) {
        Toolbar toolbar_actionbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar_actionbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_actionbar.setNavigationIcon(R.mipmap.back);
        ((CustomTextView) findViewById(R.id.header)).setText(title);
        toolbar_actionbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            OfflineWalkUtility.removeGarbage(context);
            File file = new File(OfflineWalkUtility.OFFLINEWALK);
            // File.list returns null when the path is not a readable directory, so the scan needs
            // both this check and exists.
            String[] names = file.list();
            if (file.exists()) if (names != null && names.length != 0) {
                List<File> walkFiles = OfflineWalkUtility.getWalkFiles(file);
                for (int i = 0; i < walkFiles.size(); i++) {
                    // Each walk has its own folder, and its details file name comes from the
                    // folder name without ".WALK_". For example, ".WALK_12" gives
                    // "12_walk_details.json".
                    String walkName = walkFiles.get(i).getName().replace(".WALK_", "");
                    File files = new File(walkFiles.get(i), "/" + walkName + "_walk_details.json");
                    // Walks whose details file yields nothing are skipped rather than listed.
                    if (OfflineWalkUtility.getWalkDetail(files) != null) {
                        WalkModel walkModel = new WalkModel(OfflineWalkUtility.getWalkDetail(files));
                        walkModel.away = walkModel.away + " from Varanasi railway junction";
                        data.add(walkModel);
                    }
                }
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result reuses the permission panel to show the no-downloads message.
            if (data.size() != 0) {
                ((RecyclerView) findViewById(R.id.myRecycler)).setLayoutManager(new LinearLayoutManager(context));
                ((RecyclerView) findViewById(R.id.myRecycler)).setAdapter(new WalkRecyclerAdapter(context, data));
            } else {
                ((ImageView) findViewById(R.id.error_img)).setImageResource(R.mipmap.down_icon);
                ((CustomTextView) findViewById(R.id.message)).setText("Hey, you haven't download any Offline Roobaroo Walk.");
                ((LinearLayout) findViewById(R.id.permission_layout)).setVisibility(View.VISIBLE);
            }
            loading.hide();
            // Only arrivals from the splash screen get the offline notice: a toast when
            // OFFLINE_DIALOG_NEVER is set, otherwise a dialog shown after 1500 ms.
            if (getIntent().getExtras().getString("FROM").equals("SPLASH")) {
                if (SharedPreferencesMethod.getBoolean(context, "OFFLINE_DIALOG_NEVER"))
                    Toast.makeText(context, "Hey, you are in offline mode.", Toast.LENGTH_SHORT).show();
                else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new MyDialog(context, 17, null).show();
                        }
                    }, 1500);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog covers the scan and is hidden in onPostExecute whether or not any walks
            // were found.
            loading.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
