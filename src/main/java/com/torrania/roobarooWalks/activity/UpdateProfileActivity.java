/*
 * Shows the signed-in user's profile from shared preferences, lets the user edit it, and posts the
 * changes to the server. Startup runs onCreate, then init, then setData, which fills the views.
 * onClick then sends each tap to callApi, the photo picker, the interest or country screens, or
 * the date picker. A new photo goes from takePic through onActivityResult and beginCrop, then back
 * through onActivityResult, where it becomes the picByteArray that callApi uploads. getResponse
 * handles the server reply: it copies the returned fields and the static interest values into
 * preferences, then hides the loading dialog that callApi showed.
 */
package com.torrania.roobarooWalks.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.ConvetBitmap;
import com.torrania.roobarooWalks.utility.ImgeCroper.Crop;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.PermissionsUtils;
import com.torrania.roobarooWalks.utility.RotateImageCode;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.Validation;
import com.torrania.roobarooWalks.utility.customView.CircleImageView;
import com.torrania.roobarooWalks.utility.customView.CustomEditText;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.widget.CheckBox;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class UpdateProfileActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    private Spinner spinner;
    MyDialog loading;

    /**
     * Request codes for results from the camera and the gallery; onActivityResult compares them
     * with requestCode, and takePic launches with them.
     */
    public static final int REQUEST_CODE_CAMERA = 1;
    public static final int REQUEST_CODE_ALBUM = 2;
    /**
     * Compared with the request code of results coming back from the crop screen that beginCrop
     * starts.
     */
    public static final int REQUEST_CROP = 6709;
    /**
     * Holds the camera output file before the camera starts, because onActivityResult reads the
     * photo from here rather than from the returned intent; a gallery pick overwrites it with the
     * chosen image's URI.
     */
    private Uri mCameraImageUri;

    /**
     * Static, so the values outlive this activity instance; init loads them from preferences,
     * callApi sends them joined by commas, and getResponse writes them back only after a
     * successful update.
     */
    public static int interest_a, interest_b, interest_c;
    EditText about;
    /**
     * Stays null until a crop result is processed; callApi puts it under user_pic even when null.
     */
    byte[] picByteArray = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        init();
    }

    private void init() {
        context = this;
        // The same dialog instance is shown in callApi before the request and hidden at the end of
        // getResponse.
        loading = new MyDialog(context, 6, null);
        setToolbar("Update Profile");
        spinner = (Spinner) findViewById(R.id.spinner_gender);

        // Reloaded on every init, so any values left in the static fields are replaced by the
        // saved ones.
        interest_a = SharedPreferencesMethod.getInt(context, "INTEREST_A");
        interest_b = SharedPreferencesMethod.getInt(context, "INTEREST_B");
        interest_c = SharedPreferencesMethod.getInt(context, "INTEREST_C");
        setData();
        ((CustomTextView) findViewById(R.id.interest)).setOnClickListener(this);
        ((CustomTextView) findViewById(R.id.update)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.edit_btn)).setOnClickListener(this);
        ((CircleImageView) findViewById(R.id.pic)).setOnClickListener(this);
        ((CustomTextView) findViewById(R.id.country)).setOnClickListener(this);
        ((CustomTextView) findViewById(R.id.dob)).setOnClickListener(this);

        // Male and female check boxes exclude each other
        ((CheckBox) findViewById(R.id.ckb_m)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking a box clears the other; unchecking one leaves both unchecked. The
                // gender that gets sent comes from the spinner, not from these boxes.
                if (isChecked) {
                    ((CheckBox) findViewById(R.id.ckb_f)).setCheckedImmediately(false);
                }
            }
        });
        ((CheckBox) findViewById(R.id.ckb_f)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            ((CheckBox) findViewById(R.id.ckb_m)).setCheckedImmediately(false);
                        }
                    }
                }
        );
    }

    /**
     * Fills every editable view from stored preferences; the country is stored as a code and shown
     * as a name through Utility.getCountryName.
     */
    private void setData() {
        ((CustomTextView) findViewById(R.id.user_email)).setText(SharedPreferencesMethod.getString(context, "USER_EMAIL"));
        ((CustomEditText) findViewById(R.id.name)).setText(SharedPreferencesMethod.getString(context, "USER_NAME"));
        ((CustomTextView) findViewById(R.id.dob)).setText(SharedPreferencesMethod.getString(context, "USER_DOB"));
        ((CustomTextView) findViewById(R.id.country)).setText(Utility.getCountryName(context, SharedPreferencesMethod.getString(context, "USER_COUNTRY")));
        ((CustomEditText) findViewById(R.id.about)).setText(SharedPreferencesMethod.getString(context, "USER_ABOUT"));
        // Gender is stored as the spinner position in text form; if the value is missing or not a
        // number, the parse fails and the spinner keeps its default selection.
        try {
            spinner.setSelection(Integer.parseInt(SharedPreferencesMethod.getString(context, "user_gender")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AQuery aQuery = new AQuery(context);


        // Loads the stored picture URL with memory and file caching and a target width of 300,
        // using the avatar image as the fallback.
        aQuery.id((CircleImageView) findViewById(R.id.pic))
                .image(SharedPreferencesMethod.getString(context, "user_profile_pic"), true, true, 300,
                        R.mipmap.avatar, null, -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the picker, crop and list screens.
        Utility.hideKeyboardOnStatrtActivity(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update:
                // The about text is saved locally before validation, so it persists even if the
                // update is rejected or never sent.
                SharedPreferencesMethod.setString(context, "USER_ABOUT", ((CustomEditText) findViewById(R.id.about)).getText().toString());
                callApi();
                break;

            case R.id.edit_btn:
                GelleryOrCameraPopup();
                break;
            // The edit button and the picture itself open the same picker.
            case R.id.pic:
                GelleryOrCameraPopup();
                break;
            case R.id.interest:
                Intent i = new Intent(context, InterestListActivity.class);
                i.putExtra("Activity", "UpdateProfile");
                startActivity(i);
                break;
            case R.id.country:
                // Request code 0 is how onActivityResult recognises the country list's reply.
                startActivityForResult(new Intent(context, CountryListActivity.class), 0);
                break;
            case R.id.dob:
                setDob();
                break;
        }
    }

    /**
     * Builds a dialog list in the form title, message, button: "Instruction" is the title, at most
     * one validation message is added, and "Okay" is appended as the button before MyDialog type 4
     * shows it.
     */
    private void callApi() {
        ArrayList<String> str = new ArrayList<String>();
        str.add("Instruction");
        String name = ((CustomEditText) findViewById(R.id.name)).getText().toString().trim();
        String about = ((CustomEditText) findViewById(R.id.about)).getText().toString().trim();
        String country = ((CustomTextView) findViewById(R.id.country)).getText().toString().trim();
        String dob = ((CustomTextView) findViewById(R.id.dob)).getText().toString().trim();
        String gender = spinner.getSelectedItemPosition() + "";
        // For example, interests 3, 7 and 12 are sent as "3,7,12".
        String interest = interest_a + "," + interest_b + "," + interest_c;
        if (Utility.isConnectingToInternet(context)) {
            // The checks run in order, so only the first failing field is reported.
            if (name.equals(""))
                str.add("Please enter full name.");
            else if (!Validation.isValidName(name))
                str.add("Please enter valid full name.");
            else if (country.equals(""))
                str.add("Please select your country.");
            else if (dob.equals(""))
                str.add("Please enter your dob.");
            else if (gender.equals(""))
                str.add("Please select your gender.");
            else {
                // On success the method returns here without any dialog; the loading dialog stays
                // up until getResponse hides it.
                loading.show();
                HashMap<String, Object> hashMap = new HashMap<String, Object>();

                hashMap.put("user_pic", picByteArray);
                hashMap.put("full_name", name);
                // The country view holds a display name, so it is mapped back to a code, the
                // reverse of the mapping in setData.
                hashMap.put("country", Utility.getCountryCode(context, country));
                hashMap.put("dob", dob);
                hashMap.put("gender", gender);
                hashMap.put("interest", interest);
                hashMap.put("about", about);
                hashMap.put("user_id", SharedPreferencesMethod.getString(context, "user_id"));
                API.sendRequestToServerPOST_PARAM(context, API.UPDATE_PROFILE, hashMap);
                Log.e("URL_PARAMS", String.valueOf(hashMap));
                return;
            }
        } else {
            // The list is cleared to drop the "Instruction" title; the network error title and
            // message take its place before "Okay" is added.
            str.clear();
            str.add(getString(R.string.network_error_title));
            str.add(getString(R.string.network_error_mesaage));
        }
        str.add("Okay");
        new MyDialog(context, 4, str).show();
    }

    /**
     * Opens a date picker bounded from today's day and month eighty years ago (the earliest year)
     * to today (the latest), preselecting the current date of birth, or the same day ten years
     * back when none is set.
     */
    private void setDob() {
        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        int get;
        if (!((CustomTextView) findViewById(R.id.dob)).getText().toString().isEmpty()) {
            // Expects day/month/year text, the same "dd/MM/yyyy" form the picker writes; any other
            // shape makes the parse or the index lookup throw.
            String[] dobDate = ((CustomTextView) findViewById(R.id.dob)).getText().toString().split("/");
            // The month is reduced by one because Calendar months count from zero.
            calendar2.set(Integer.parseInt(dobDate[2]), Integer.parseInt(dobDate[1]) - 1, Integer.parseInt(dobDate[0]));
            get = calendar2.get(Calendar.YEAR);
        } else
            get = calendar2.get(Calendar.YEAR) - 10;
        int dayOfMonth2 = calendar2.get(Calendar.DAY_OF_MONTH);
        int month2 = calendar2.get(Calendar.MONTH);

        int year = calendar.get(Calendar.YEAR) - 80;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year2 = calendar.get(Calendar.YEAR);
        // The arguments come in three day, month, year groups: the minimum, the maximum and the
        // preselected date. The minimum takes its day and month from calendar2, not from today.
        final DatePickerDialog.Builder builder = new DatePickerDialog.Builder(dayOfMonth2, month2, year, dayOfMonth, month, year2, dayOfMonth2, month2, get) {
            @Override
            public void onPositiveActionClicked(DialogFragment dialogFragment) {
                long date = ((DatePickerDialog) dialogFragment.getDialog()).getDate();
                // Uses the same pattern that setDob splits on "/", so the chosen date can be
                // parsed again on the next open.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                ((CustomTextView) findViewById(R.id.dob)).setText(sdf.format(new Date(date)));
                super.onPositiveActionClicked(dialogFragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment dialogFragment) {
                super.onNegativeActionClicked(dialogFragment);
            }
        };

        builder.positiveAction("OK").negativeAction("CANCEL");
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Any outcome other than the exact success reply shows the check_internet toast, including a
     * null object, transport errors, a false status, a different message or a JSON error caught
     * below. The loading dialog is hidden after every path because the catch takes all exceptions.
     */
    public void getResponse(JSONObject jsonObject, int thead_method_number) {
        try {
            if (jsonObject != null) {
                if (jsonObject.getString("RP_MESSAGE").equals("ERROR") || jsonObject.getString("RP_MESSAGE").equals("NO NETWORK")) {
                    Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                } else if (jsonObject.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    // Both conditions must hold; a true status with any other message text counts
                    // as failure.
                    if (jsonObject.getString("status").equals("true") && jsonObject.getString("message").equals("Successfully Updated")) {
                        SharedPreferencesMethod.setString(context, "USER_NAME", jsonObject.getJSONObject("data").getString("user_name"));
                        SharedPreferencesMethod.setString(context, "USER_COUNTRY", jsonObject.getJSONObject("data").getString("user_country"));
                        SharedPreferencesMethod.setString(context, "USER_DOB", jsonObject.getJSONObject("data").getString("user_birth_date"));
                        SharedPreferencesMethod.setString(context, "user_gender", jsonObject.getJSONObject("data").getString("user_gender"));
                        SharedPreferencesMethod.setString(context, "user_profile_pic", jsonObject.getJSONObject("data").getString("user_profile_pic"));
                        // The reply is not read for interests; the values sent in callApi are
                        // saved from the static fields.
                        SharedPreferencesMethod.setInt(context, "INTEREST_A", interest_a);
                        SharedPreferencesMethod.setInt(context, "INTEREST_B", interest_b);
                        SharedPreferencesMethod.setInt(context, "INTEREST_C", interest_c);
                        ArrayList<String> arr = new ArrayList<>();
                        arr.add("Congratulations");
                        arr.add("Your profile has been successfully updated.");
                        arr.add("Okay");
                        new MyDialog(context, 4, arr).show();
                    } else
                        Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                } else Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            } else Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
        }
        loading.hide();
    }

    /**
     * Hides the built-in title and writes the given text into the custom header view; the back
     * icon delegates to onBackPressed.
     */
    private void setToolbar(String title) {
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tb.setNavigationIcon(R.mipmap.back);

        ((CustomTextView) findViewById(R.id.header)).setText(title);
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * On Android M and later it returns early if storage or camera permission is missing, checking
     * storage first. When a result for request code 2 arrives with every permission granted,
     * onRequestPermissionsResult calls this method again, so the picker dialog (MyDialog type 15)
     * shows only once both permissions are held.
     */
    public void GelleryOrCameraPopup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionsUtils.getInstance(context).isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, "Write External Storage"))
                return;
            if (!PermissionsUtils.getInstance(context).isPermissionGranted(context, Manifest.permission.CAMERA, "Camera"))
                return;
            new MyDialog(context, 15, null).show();
        } else {
            new MyDialog(context, 15, null).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results use their own callback, so code 2 here is separate from the gallery
        // code that onActivityResult handles.
        if (requestCode == 2) {
            if (PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults))
                GelleryOrCameraPopup();
            else
                new MyDialog(context, 12, null).show();
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * REQUEST_CODE_CAMERA starts the camera; any other value opens the gallery.
     */
    public void takePic(int type) {
        if (type == REQUEST_CODE_CAMERA) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes straight to temp.jpg in external storage, and this URI is kept for
            // onActivityResult.
            mCameraImageUri = Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), "temp.jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } else {
            // Below KitKat any image is requested through GET_CONTENT; later versions pick from
            // the external media store.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(
                        Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_ALBUM);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_ALBUM);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Cancelled or failed results are ignored, leaving the current picture, picByteArray and
        // country unchanged.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 0)
            ((CustomTextView) findViewById(R.id.country)).setText(i.getExtras().getString("country_name"));
        else if (requestCode == REQUEST_CODE_CAMERA) {
            // The photo sits in the file chosen in takePic, so it is cropped from mCameraImageUri.
            beginCrop(mCameraImageUri);
        } else if (requestCode == REQUEST_CODE_ALBUM) {
            mCameraImageUri = i.getData();
            beginCrop(mCameraImageUri);
        } else if (requestCode == REQUEST_CROP) {
            // The cropped image is decoded, transformed, rotated and compressed as JPEG at quality
            // 100. The bytes are written to temp2.png and decoded back for display. picByteArray
            // takes the bytes even if that decode returns null; an IOException leaves both the
            // picture and picByteArray unchanged.
            Uri uri = Crop.getOutput(i);
            try {
                Log.e("Alex", String.valueOf(uri));
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                bitmap = ConvetBitmap.Mytransform(bitmap);
                File file = new File(Environment.getExternalStorageDirectory() + "/appy_celebration_temp.jpg");
                // The rotation is given a fixed file in external storage alongside the bitmap.
                bitmap = RotateImageCode.rotateImage(bitmap, file);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] bytes = stream.toByteArray();
                File file1 = new File(Environment.getExternalStorageDirectory() + java.io.File.separator + "temp2.png");
                // The old file is deleted and recreated so the write replaces its contents instead
                // of adding to them.
                if (file1.exists()) file1.delete();
                file1.createNewFile();
                FileOutputStream fos = new FileOutputStream(file1);
                try {
                    fos.write(bytes);
                } finally {
                    fos.close();
                }
                bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + java.io.File.separator + "temp2.png");
                picByteArray = bytes;
                if (bitmap != null)
                    ((CircleImageView) findViewById(R.id.pic)).setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Crops the image to a square and writes it to roobaroo_walk.jpg in external storage; the crop
     * result comes back to onActivityResult with REQUEST_CROP. Failures to start are only logged.
     */
    private void beginCrop(Uri cameraImageUri) {
        try {
            Uri uri = Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory() + "/roobaroo_walk.jpg"));
            Crop.of(cameraImageUri, uri).asSquare().start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole stream in 1024-byte chunks into memory; returns null if opening or reading
     * throws.
     */
    private byte[] getPicBytes(Uri cameraImageUri) {
        try {
            InputStream is = this.getContentResolver().openInputStream(cameraImageUri);
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int readNum;
            byte[] buf = new byte[1024];
            while ((readNum = is.read(buf)) != -1) {
                bytestream.write(buf, 0, readNum);
            }
            return bytestream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
