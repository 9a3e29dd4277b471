/*
 * Lets the user pick photos from the device gallery in a four-column grid, write a description,
 * and post them as one upload. onCreate reads the intent's "Data" extra and sets the toolbar, then
 * populateImagesFromGallery checks read permission. Once access is held, it lists MediaStore image
 * paths, newest first, and initializeRecyclerView builds the grid, the description field and the
 * loading dialog. btnChoosePhotosClick turns each checked path into JPEG bytes and passes them to
 * Service_call, which posts them with the description and stored user id. getResponse handles a
 * JSON reply, hides the loading dialog that Service_call showed, and on success returns to
 * SocialActivity.
 */
package com.torrania.roobarooWalks.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.ImageGridAdapter;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.ConvetBitmap;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.RotateImageCode;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ImageGridActivity extends AppCompatActivity {
    RecyclerView recyclerView;

    byte[] picByteArray = null;
    /**
     * JPEG bytes of the current selection, one entry per image that decoded; rebuilt on each click
     * that has checked items and then handed to Service_call.
     */
    ArrayList<byte[]> mylist = new ArrayList<>();
    /**
     * Request code sent with the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_FOR_STORAGE_PERMISSION = 123;

    private ImageGridAdapter imageAdapter;

    private static final int MAX_IMAGES = 5;
    private byte[][] byteArrays;
    private File[] byteArrays1;

    Context context;
    /**
     * Created in initializeRecyclerView, shown by Service_call and hidden by getResponse or by
     * Service_call's own exception path.
     */
    MyDialog loading;
    Button btn_send;
    String Event_id;
    /**
     * Its text becomes post_content, and an empty text stops the upload before anything is sent.
     */
    EditText Discrition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        context = this;
        Event_id = getIntent().getStringExtra("Data");
        setToolbar();

        // The grid, the description field and the loading dialog are set up once read permission
        // is held. Otherwise a permission prompt or rationale is shown, and a grant sets them up.
        populateImagesFromGallery();

    }


    /**
     * Reads the adapter's checked paths and encodes each one as decoded bitmap, Mytransform,
     * rotation, then JPEG, so the final bytes reflect every step in that order.
     */
    public void btnChoosePhotosClick(View v) {

        ArrayList<String> selectedItems = imageAdapter.getCheckedItems();
        if (selectedItems != null && selectedItems.size() > 0) {
            Log.d(ImageGridActivity.class.getSimpleName(), "Selected Items: " + selectedItems.toString());
            byte[] imageByteArray = null;
            // Cleared before refilling so repeated clicks do not send earlier images twice.
            mylist.clear();
            for (int i = 0; i < selectedItems.size(); i++) {

                try {
                    String myString = selectedItems.get(i);
                    Uri uri = Uri.parse("file://"+myString);
                    Bitmap bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                    bm = ConvetBitmap.Mytransform(bm);

                    File       sourceFile = new File(myString);
                    // Rotation runs after Mytransform, so it acts on the transformed bitmap, and
                    // it is given the original file as well.
                    bm = RotateImageCode.rotateImage(bm, sourceFile);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 100 gives the least lossy JPEG this call can produce, so each entry
                    // can be large and all of them are held in memory together.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    imageByteArray = stream.toByteArray();
                    mylist.add(imageByteArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        Log.e("Jordanbyte", String.valueOf(mylist));
        Service_call(mylist);

    }

    private void Service_call(ArrayList<byte[]> mylist) {
        ArrayList<String> error_list = new ArrayList<>();
        // The error list is built as title, message, then "Okay", in the order passed to MyDialog
        // with type 4.
        error_list.add(getString(R.string.validation_title));
        // Validation happens before loading.show(), so a rejected post never leaves the loading
        // dialog on screen.
        if (Discrition.getText().toString().equals("")) {
            error_list.add("Please enter Image Discription.");
            error_list.add("Okay");
            MyDialog dialog = new MyDialog(context, 4, error_list);
            dialog.show();
            return;
        }
        try {
            loading.show();
            HashMap<String, Object> map = new HashMap<>();
            map.put("category_id", "");
            map.put("category", "stops");
            map.put("post_content", Discrition.getText().toString());

            for (int i = 0; i < mylist.size(); i++) {
                // Each image gets an indexed key holding its raw JPEG bytes; with two images the
                // keys are "image[0]" and "image[1]".
                map.put("image" + "[" + i + "]", mylist.get(i));
                Log.e("UPload_Image", String.valueOf(mylist.get(i)));
            }

            map.put("user_id", SharedPreferencesMethod.getString(context, "user_id"));
            Log.d("upload_pic_Activity", map.toString());
            // The loading dialog stays up after this call; getResponse hides it.
            API.sendRequestToServerPOST_PARAM(context, API.ADD_USER_POST, map);
        } catch (Exception e) {
            // Any exception while building or sending hides the dialog and shows a generic error
            // toast.
            loading.hide();
            e.printStackTrace();
            Toast.makeText(context, getString(R.string.exception), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns early while permission is missing; after a grant, onRequestPermissionsResult calls
     * it again, so the grid is built only once access is held.
     */
    private void populateImagesFromGallery() {
        if (!mayRequestGalleryImages()) {
            return;
        }

        ArrayList<String> galleryImageUrls = loadPhotosFromNativeGallery();
        initializeRecyclerView(galleryImageUrls);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, an empty result or another request code leaves the screen without a grid.
        if (requestCode == REQUEST_FOR_STORAGE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            populateImagesFromGallery();
        }
    }


    /**
     * btn_send, Discrition and loading are assigned only here, so the upload path depends on this
     * method having run.
     */
    private void initializeRecyclerView(ArrayList<String> imageUrls) {
        imageAdapter = new ImageGridAdapter(this, imageUrls);
        btn_send = (Button) findViewById(R.id.btn_send);
        Discrition = (EditText) findViewById(R.id.Discrition);
        loading = new MyDialog(context, 6, null);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 4);


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The dimension resource is turned into pixels by ItemOffsetDecorations and applied around
        // every cell.
        recyclerView.addItemDecoration(new ItemOffsetDecorations(this, R.dimen.item_offset));
        recyclerView.setAdapter(imageAdapter);

    }

    private ArrayList<String> loadPhotosFromNativeGallery() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        // Sorting by DATE_TAKEN descending puts the newest photos first; managedQuery ties the
        // cursor to this activity's lifecycle.
        Cursor imageCursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        ArrayList<String> imageUrls = new ArrayList<String>();

        // Moves the cursor by position, so imageUrls index i matches cursor row i.
        for (int i = 0; i < imageCursor.getCount(); i++) {
            imageCursor.moveToPosition(i);
            int dataColumnIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);  //get column index
            imageUrls.add(imageCursor.getString(dataColumnIndex));  //get image path from column index
            System.out.println("=====> Array path => " + imageUrls.get(i));
        }

        return imageUrls;
    }


    /**
     * Returns true below API 23, where the permission is granted at install, or when it is already
     * granted; otherwise it starts the prompt or the rationale and returns false, and the outcome
     * arrives later in onRequestPermissionsResult.
     */
    private boolean mayRequestGalleryImages() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        // When the system says a rationale is due, the snackbar is shown first and its action
        // sends the same request code.
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionRationaleSnackBar();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_FOR_STORAGE_PERMISSION);
        }
        return false;
    }

    private void showPermissionRationaleSnackBar() {
        // The snackbar is anchored to button1 and stays until its action is tapped.
        Snackbar.make(findViewById(R.id.button1), getString(R.string.permission_rationale),
                Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request the permission
                ActivityCompat.requestPermissions(ImageGridActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_FOR_STORAGE_PERMISSION);
            }
        }).show();
    }

    /**
     * Gives every cell the same offset on all four sides, so neighbours are two offsets apart and
     * the grid edge one; with a 4 px offset that is 8 px between cells and 4 px at the border.
     */
    private class ItemOffsetDecorations extends RecyclerView.ItemDecoration {

        private int mItemOffset;

        public ItemOffsetDecorations(int itemOffset) {
            mItemOffset = itemOffset;
        }

        public ItemOffsetDecorations(@NonNull Context context, @DimenRes int itemOffsetId) {
            // Converts the dimension resource to a whole pixel size before delegating to the int
            // constructor.
            this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Overwrites whatever the base call set, so only mItemOffset applies.
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        }
    }


    private void setToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        TextView textView = (TextView) findViewById(R.id.header);
        // The header text is white through an HTML font tag rather than a style.
        textView.setText(Html.fromHtml("<font color=#ffffff size = 6> Upload Post</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The tag argument is not used. A reply of "ERROR" or "NO NETWORK" shows the internet toast;
     * "ALL_OKAY" with status "true" shows success and opens SocialActivity; any other combination
     * does nothing visible, and a null reply only hides the dialog.
     */
    public void getResponse(JSONObject json, int tag) {
        if (json != null) {
            try {
                Log.e("output", String.valueOf(json));
                if (!json.getString("RP_MESSAGE").equals("ERROR") && !json.getString("RP_MESSAGE").equals("NO NETWORK")) {
                    if (json.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                        if (json.getString("status").equals("true")) {
                            Toast.makeText(context, "Post Uploaded Succesfully", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(this, SocialActivity.class);
                            // With CLEAR_TOP, an existing SocialActivity in the task is brought
                            // forward and every activity above it, this one included, is finished.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                } else {
                    Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A missing key such as "status" throws JSONException and lands here, showing the
                // same internet toast.
                e.printStackTrace();
                Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs on every path, null reply included, so the dialog Service_call showed is always
        // hidden.
        loading.hide();
    }
}
