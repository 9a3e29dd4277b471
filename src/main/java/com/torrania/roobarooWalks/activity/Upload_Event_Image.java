/*
 * Lets the user pick one or more images for an event, turns each into JPEG bytes, and hands them,
 * with a title and a description, to Add_Event_Ticket. Tapping the Image view opens a multi-select
 * image chooser, after a storage-permission check on API 23 and up. onActivityResult loads each
 * returned URI as a bitmap, runs it through ConvetBitmap.Mytransform and
 * RotateImageCode.rotateImage, compresses it and appends the bytes to imagesEncodedList. The
 * static interest_a flag is reset to -1 in onCreate and set to 0 once an image is stored, and it
 * drives the check mark drawn in onResume. The done menu item runs validateForm, which
 * Base64-encodes the list into a JSON string held in the static Add_Event_Ticket.DataImage and
 * then starts that screen.
 */
package com.torrania.roobarooWalks.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.utility.ConvetBitmap;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.PermissionsUtils;
import com.torrania.roobarooWalks.utility.RotateImageCode;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Upload_Event_Image extends AppCompatActivity {
    public static final int REQUEST_CROP = 6709;
    /**
     * These are static, so their values outlive this instance; onCreate resets all three to -1,
     * and only interest_a is ever set again, to 0, after an image is stored.
     */
    public static int interest_a, interest_b, interest_c;
    /**
     * REQUEST_CODE_ALBUM (2) is the only request code that onRequestPermissionsResult handles
     * itself.
     */
    public static final int REQUEST_CODE_ALBUM = 2;
    /**
     * This equals the chooser's hard-coded request code 1, so a camera result and a gallery result
     * both take the same branch in onActivityResult.
     */
    public static final int REQUEST_CODE_CAMERA = 1;
    /**
     * Holds the JPEG bytes of the image processed most recently.
     */
    byte[] picByteArray = null;
    String BYTE_ARRAY;

    MyDialog loading;
    Context context;

    EditText Event_Image_title, event_image_discirption;
    TextView Image;

    /**
     * onActivityResult replaces this with a new list on each successful pick, so a new selection
     * replaces the earlier images instead of adding to them; validateForm reads it.
     */
    List<byte[]> imagesEncodedList = new ArrayList<>();
    /**
     * takePic sets this as the camera's EXTRA_OUTPUT target.
     */
    private Uri mCameraImageUri;

    /**
     * Holds the MediaStore DATA column value of the last queried image, or null when the provider
     * has no such column.
     */
    String imageEncoded;
    /**
     * The "Data" string extra of the launching intent, passed on unchanged: as "Data_one" in
     * validateForm and as "Data" in getResponse.
     */
    String Data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload__event__image);
        context = this;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The reset happens on every creation because the fields are static, so a selection left
        // from an earlier instance would otherwise show the check mark.
        interest_c = -1;
        interest_b = -1;
        interest_a = -1;
        Data = getIntent().getStringExtra("Data");
        // setToolbar ends by calling initview, so the views and the loading dialog exist only
        // after this call.
        setToolbar();

    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        getSupportActionBar().setTitle("");
        CustomTextView header = (CustomTextView) findViewById(R.id.header);
        header.setText(Html.fromHtml("<font color=#ffffff size = 6>Add Event Image</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initview();
    }

    private void initview() {
        Image = (TextView) findViewById(R.id.Image);
        Event_Image_title = (EditText) findViewById(R.id.Event_Image_title);
        event_image_discirption = (EditText) findViewById(R.id.event_image_discirption);
        // In this class the dialog is only ever hidden, in validateForm's catch block and at the
        // end of getResponse.
        loading = new MyDialog(context, 6, null);
        Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GelleryOrCameraPopup();
            }
        });
    }

    /**
     * Both branches start the same ACTION_GET_CONTENT chooser with EXTRA_ALLOW_MULTIPLE and
     * request code 1. On API 23 and up it first returns early, leaving the chooser closed, if
     * PermissionsUtils reports that WRITE_EXTERNAL_STORAGE is not granted.
     */
    public void GelleryOrCameraPopup() {

        if (Build.VERSION.SDK_INT >= 23 ) {

        if (!PermissionsUtils.getInstance(context).isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, "Write External Storage")) {
            return;
        }

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);

    }else{

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    }


    /**
     * Only REQUEST_CODE_ALBUM is handled here. If any permission was denied it calls
     * GelleryOrCameraPopup again, which checks once more; if all were granted it opens the chooser
     * directly. Every other code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ALBUM:
                if (!PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults)) {
                    GelleryOrCameraPopup();
                } else {


                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * A userType of 1 starts the camera, which writes to temp.jpg in the external storage root;
     * any other value opens the multi-select chooser. Both paths use request code 1.
     */
    public void takePic(int userType) {

        if (userType == 1) {

            Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            mCameraImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
            camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
            startActivityForResult(camera_intent, REQUEST_CODE_CAMERA);
        } else {

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            // A result is processed only when it is OK, has request code 1 and carries a non-null
            // intent. Anything else, a cancelled chooser included, shows the "haven't picked"
            // toast.
            if (requestCode == 1 && resultCode == RESULT_OK
                    && intent != null) {

                // Get the Image from data

                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                imagesEncodedList = new ArrayList<byte[]>();

                // A single pick arrives through getData. A multi-pick arrives as ClipData with
                // getData null and is handled in the else branch.
                if (intent.getData() != null) {

                    Uri mImageUri = intent.getData();

                    // Get the cursor
                    Cursor cursor = getContentResolver().query(mImageUri,
                            filePathColumn, null, null, null);
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        // getColumnIndex returns -1 when the provider lacks the DATA column, and
                        // in that case the path falls back to null.
                        imageEncoded = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    } finally {
                        cursor.close();
                    }

                    // A null path becomes a File built from an empty string, so the File
                    // constructor never receives null.
                    File tempFile = new File(imageEncoded != null ? imageEncoded : "");
                    Bitmap fancyBitmap = RotateImageCode.rotateImage(ConvetBitmap.Mytransform(MediaStore.Images.Media.getBitmap(context.getContentResolver(), mImageUri)), tempFile);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 100 is JPEG's highest setting. These bytes are what gets stored and
                    // later Base64-encoded.
                    fancyBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    Log.e("Tarun", String.valueOf(byteArray));

                    // The JPEG bytes are written to test.png in the external storage root after
                    // any earlier copy is deleted. Every image in a multi-pick reuses this same
                    // file.
                    File file = new File(Environment.getExternalStorageDirectory()
                            + File.separator
                            + "test" + ".png");
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    FileOutputStream fileoutputstream = new FileOutputStream(file);
                    try {
                        fileoutputstream.write(byteArray);
                    } finally {
                        fileoutputstream.close();
                    }

                    BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                            + File.separator
                            + "test" + ".png");


                    picByteArray = byteArray;
                    picByteArray = byteArray;
                    // The builder is new at this point, so its length is 0 and no comma is added.
                    // BYTE_ARRAY therefore holds String.valueOf of the current array only.
                    StringBuilder byte_array = new StringBuilder();
                    if (byte_array.length() > 0) {

                        byte_array.append(",");

                    }
                    byte_array.append(picByteArray);
                    BYTE_ARRAY = byte_array.toString();
                    // validateForm uploads the entries of this list, not BYTE_ARRAY.
                    imagesEncodedList.add(picByteArray);

                    // Marks that an image was stored. onResume runs after this result is
                    // delivered, so the check mark then appears.
                    interest_a = 0;

                } else {
                    if (intent.getClipData() != null) {
                        ClipData mClipData = intent.getClipData();
                        ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                        // Each clip item goes through the same query, transform, compress, file
                        // write and list append as the single-pick path, so three selected images
                        // give three entries in imagesEncodedList.
                        for (int i = 0; i < mClipData.getItemCount(); i++) {
                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri uri = item.getUri();
                            mArrayUri.add(uri);
                            // Get the cursor
                            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                            try {
                                // Move to first row
                                cursor.moveToFirst();

                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                imageEncoded = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                            } finally {
                                cursor.close();
                            }

                            File tempFile = new File(imageEncoded != null ? imageEncoded : "");
                            Bitmap fancyBitmap = RotateImageCode.rotateImage(ConvetBitmap.Mytransform(MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri)), tempFile);

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            fancyBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            Log.e("Tarun", String.valueOf(byteArray));

                            File file = new File(Environment.getExternalStorageDirectory()
                                    + File.separator
                                    + "test" + ".png");
                            if (file.exists()) {
                                file.delete();
                            }
                            file.createNewFile();
                            FileOutputStream fileoutputstream = new FileOutputStream(file);
                            try {
                                fileoutputstream.write(byteArray);
                            } finally {
                                fileoutputstream.close();
                            }

                            BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                    + File.separator
                                    + "test" + ".png");


                            picByteArray = byteArray;
                            picByteArray = byteArray;
                            StringBuilder byte_array = new StringBuilder();
                            if (byte_array.length() > 0) {
                                byte_array.append(",");
                            }
                            byte_array.append(picByteArray);
                            BYTE_ARRAY = byte_array.toString();
                            imagesEncodedList.add(picByteArray);

                            interest_a = 0;

                        }

                        Log.v("LOG_TAG", "Selected Images" + mArrayUri.size() + "......." + imageEncoded);
                    }
                }
            } else {
                Toast.makeText(this, "You haven't picked Image",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG)
                    .show();
            e.printStackTrace();
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_country_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_done) {
            // The done action leads to validateForm, which builds the upload and starts the next
            // screen.
            validateForm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Utility.hideKeyboardOnStatrtActivity(context);
        // interest_a stays -1 until a pick succeeds, and the right-hand check_p drawable is shown
        // only after that.
        if (interest_a== -1) {

            CustomTextView image = (CustomTextView) findViewById(R.id.Image);
            image.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            CustomTextView image = (CustomTextView) findViewById(R.id.Image);
            image.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.check_p, 0);
        }
    }


    /**
     * Puts the title, the description and the user_id from SharedPreferences into a HashMap, which
     * is Serializable and so can travel as the "Data" extra. The images travel separately: each
     * array is Base64-encoded into a JSONObject whose string is placed in the static
     * Add_Event_Ticket.DataImage before that screen starts.
     */
    private void validateForm() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.validation_title));

        try {


            HashMap parameters = new HashMap();
            JSONObject jsonObject_image = new JSONObject();
            parameters.put("image_title", Event_Image_title.getText().toString());
            parameters.put("image_description", event_image_discirption.getText().toString());
            for (int i = 0; i < imagesEncodedList.size(); i++) {
                Log.e("UPload_Image", String.valueOf(imagesEncodedList.get(i)));
                // Base64.DEFAULT inserts line breaks into long output; the text goes into the JSON
                // as it is.
                String img_byte = Base64.encodeToString(imagesEncodedList.get(i), Base64.DEFAULT);
                // Two images give the keys image[0] and image[1]. With no images the loop adds
                // nothing and DataImage becomes "{}".
                jsonObject_image.put("image[" + i + "]", "" + img_byte);
                Log.e("UPload_Image", img_byte);
                byte[] decodedString = Base64.decode(img_byte, Base64.DEFAULT);
                Log.e("UPload_Image", "" + decodedString);
            }
            parameters.put("user_id", SharedPreferencesMethod.getString(context, "user_id"));

            Intent intent = new Intent(this, Add_Event_Ticket.class);
            intent.putExtra("Data", parameters);
            Add_Event_Ticket.DataImage = jsonObject_image.toString();
            intent.putExtra("Data_one", Data);
            // FLAG_ACTIVITY_CLEAR_TOP means that if Add_Event_Ticket is already in the task, the
            // activities above it, this one included, are finished and it comes to the front.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);


        } catch (Exception exception) {
            loading.hide();
            exception.printStackTrace();
            Toast.makeText(context, getString(R.string.exception), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads RP_MESSAGE: ERROR or NO NETWORK shows the internet toast. ALL_OKAY opens
     * Add_Event_Ticket only when status is the string "true", and it passes Data under "Data"
     * rather than "Data_one". The loading dialog is hidden on every path, a null output included.
     */
    public void getResponse(JSONObject output, int id) {


        if (output != null) {

            try {
                Log.e("output", String.valueOf(output));
                if (output.getString("RP_MESSAGE").equals("ERROR") || output.getString("RP_MESSAGE").equals("NO NETWORK")) {

                    Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();

                } else if (output.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    if (output.getString("status").equals("true")) {
                        Intent intent = new Intent(this, Add_Event_Ticket.class);
                        intent.putExtra("Data", Data);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            }
        }

        loading.hide();
    }




}
