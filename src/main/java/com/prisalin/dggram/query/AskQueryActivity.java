/*
 * Collects a query form (category, vasti, description, full name, mobile number, ward number) and
 * sends it to a server, either as text only or together with an image. On start it reads trialId,
 * language and mobile number from shared preferences and, if connected, loads categories through
 * an AQuery callback that fills categoryList and categoryMap for the spinner. Both submit buttons
 * run the same ordered validation and a confirm dialog. The text path then goes through
 * postFreeTextOffer and insertQueryCallback. The image path goes through UploadFileToServer, which
 * Base64-encodes the picked image before triggerImageUpload posts the shared params. Camera and
 * gallery results come back through onActivityResult, which stores filepath and calls
 * previewMedia.
 */
package com.prisalin.dggram.query;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.prisalin.dggram.config.ConnectionUrl;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.utils.TheamFun;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 Class Name: AskQueryActivity
 * Description: ask query of offer activity
 */
public class AskQueryActivity extends AppCompatActivity {
    /**
     * The two request codes let onActivityResult tell a camera result from a gallery result; they
     * must differ.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int MEDIA_REQUEST_CODE = 300;
    /**
     * The only type getOutputMediaFile builds a file for; any other value makes it return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    private static final String TAG = "AskQueryActivity";
    private Spinner MainCategoryspinner;
    private Activity activity;
    /**
     * Shared by the category load, the text post and the image upload. UploadFileToServer replaces
     * it with a new non-cancelable instance, and every later dismiss acts on whichever instance is
     * current at that moment.
     */
    private ProgressDialog prgDialog;
    /*Server connection Model*/
    private AQuery aQuery;
    /**
     * Form values are copied from the edit fields on each submit click, and the posts read these
     * copies rather than the views. cat_id and cat_name stay empty until the spinner reports a
     * selection. The values read from preferences become null when their key is absent.
     */
    private String cat_id = "", cat_name = "", trialId = "", str_description = "", langcode = "", mobileNumber = "", filepath = "", fileName = "",
            encodedString = "", ward_no = "", fullname = "", str_vasti = "";
    /**
     * Created only in getCategoryDetails, so they exist only once a category load has started; the
     * list keeps names in server order for the spinner.
     */
    private List<String> categoryList;
    /**
     * Maps category id to category name; the spinner listener searches it in reverse to turn a
     * chosen name back into cat_id.
     */
    private HashMap<String, String> categoryMap;
    private ConnectionDetector connectionDetector;
    private EditText edit_description, edit_fullname, edit_mobileNumber, edit_ward_no, edit_vasti;
    private CardView btnUploadTextOffer, btnUploadImageOffer;
    private SharedPreferences pref;
    /**
     * A single dialog reused for every image tap; its content view is set again on each tap.
     */
    private Dialog selectMedia;
    /**
     * Set by captureImage before the camera starts, then read in onActivityResult to learn where
     * the photo was written; onSaveInstanceState keeps it if the activity is recreated meanwhile.
     */
    private Uri fileUri;
    /**
     * Shared request body for the image upload: the camera or gallery result adds "filename", and
     * onPostExecute adds the image and form fields just before posting.
     */
    RequestParams params = new RequestParams();
    private Bitmap bitmap;
    private ImageView img_gridImage;
    /**
     * cancel records whether the current click failed validation; isImage becomes true once an
     * image result arrives.
     */
    boolean isImage, cancel;
    /**
     * Holds the field that failed validation, so the click handler can move focus to it.
     */
    View focusView = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) fileUri = savedInstanceState.getParcelable("fileUri");
        // Runs before setContentView so anything it changes on the activity is in place before the
        // layout inflates.
        new TheamFun(this).setAppTheme();
        setContentView(R.layout.activity_ask_query);
        activity = this;
        aQuery = new AQuery(activity);
        connectionDetector = new ConnectionDetector(activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Views must be bound before the mobile number is prefilled and before eventListner
        // attaches listeners to them.
        initlizeView();
        pref = this.getSharedPreferences(
                "MyPref", MODE_PRIVATE);
        langcode = pref.getString("language", null);
        trialId = pref.getString("trialId", null);

        mobileNumber = pref.getString("mobileNumber", null);
        // Prefills the number saved in preferences; a missing key gives null, which leaves the
        // field empty.
        edit_mobileNumber.setText(mobileNumber);
        prgDialog = new ProgressDialog(activity);
        prgDialog.setIndeterminate(false);

        prgDialog.setCancelable(true);

        eventListner();
        // Categories are requested only when connected; otherwise the spinner never gets an
        // adapter and cat_id stays empty.
        if (connectionDetector.isConnectedToInternet()) getCategoryDetails();
        btnUploadTextOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                str_vasti = edit_vasti.getText().toString();
                fullname = edit_fullname.getText().toString();
                mobileNumber = edit_mobileNumber.getText().toString();
                ward_no = edit_ward_no.getText().toString();
                str_description = edit_description.getText().toString();
                // Checks run in a fixed order and stop at the first failure, so only one error
                // shows per click. Example: vasti "abc" (3 characters) is reported even if the
                // description is also too short.
                cancel = false;
                // Validate the form fields in order.
                if (!isTitleValid(str_vasti)) {
                    edit_vasti.setError(getString(R.string.hint_vasti));
                    focusView = edit_vasti;
                    cancel = true;
                } else if (!isDescriptionValid(str_description)) {
                    edit_description.setError(getString(R.string.hint_complaint));
                    focusView = edit_description;
                    cancel = true;
                } else if (!isNameValid(fullname)) {
                    edit_fullname.setError(getString(R.string.hint_name_address));
                    focusView = edit_fullname;
                    cancel = true;
                } else if (!isMobileValid(mobileNumber)) {
                    edit_mobileNumber.setError(getString(R.string.str_invalid_mobile));
                    focusView = edit_mobileNumber;
                    cancel = true;
                }
                // A failed check focuses the flagged field; otherwise the user must confirm before
                // anything is sent.
                if (cancel) {
                    // There was an error; focus the first
                    // form field with an error.
                    focusView.requestFocus();
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                    alertDialog.setTitle(getString(R.string.label_complaint));
                    alertDialog.setMessage(getString(R.string.alert_complaint));
                    // Setting Positive "Yes" Button
                    alertDialog.setPositiveButton(getString(R.string.ok_trader), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Posts the values copied at the top of this click, not the current
                            // text of the fields.
                            postFreeTextOffer();
                        }
                    });
                    // Setting Negative "NO" Button
                    alertDialog.setNegativeButton(getString(R.string.no_trader), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    // Showing Alert Message
                    alertDialog.show();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }

    /**
     * Binds every view this activity touches and prepares the untitled media chooser dialog.
     */
    private void initlizeView() {
        MainCategoryspinner = (Spinner) findViewById(R.id.MainCategoryspinner);
        edit_vasti = (EditText) findViewById(R.id.edit_vasti);
        edit_description = (EditText) findViewById(R.id.edit_description);
        edit_fullname = (EditText) findViewById(R.id.edit_fullname);
        edit_mobileNumber = (EditText) findViewById(R.id.edit_mobileNumber);
        edit_ward_no = (EditText) findViewById(R.id.edit_ward_no);
        btnUploadTextOffer = (CardView) findViewById(R.id.btnUploadTextQuery);
        btnUploadImageOffer = (CardView) findViewById(R.id.btnUploadImageQuery);
        img_gridImage = (ImageView) findViewById(R.id.img_gridImage);
        selectMedia = new Dialog(activity);
        selectMedia.requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    /**
     * Wires the image tap to a chooser where both the icon and the label of each option start the
     * same action, camera capture or gallery pick.
     */
    private void eventListner() {
        img_gridImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting the content view again inflates fresh views, so the four listeners below
                // are attached to them on every tap.
                selectMedia.setContentView(R.layout.select_imagemedia);
                ImageView cameraIcon = ((ImageView) selectMedia.findViewById(R.id.imageViewCamera));
                TextView cameraText = ((TextView) selectMedia.findViewById(R.id.TextViewCamera));
                ImageView galleryIcon = ((ImageView) selectMedia.findViewById(R.id.imageViewGallery));
                TextView galleryText = ((TextView) selectMedia.findViewById(R.id.textViewGallery));
                cameraIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        captureImage();
                    }
                });
                cameraText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        captureImage();
                    }
                });
                galleryIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectMedia();
                    }
                });
                galleryText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectMedia();
                    }
                });
                selectMedia.show();
            }
        });
        // Same validation and confirmation as the text button, but a confirmed click starts
        // UploadFileToServer instead of the text post.
        btnUploadImageOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel = false;
                str_vasti = edit_vasti.getText().toString();
                fullname = edit_fullname.getText().toString();
                mobileNumber = edit_mobileNumber.getText().toString();
                ward_no = edit_ward_no.getText().toString();
                str_description = edit_description.getText().toString();
                cancel = false;
                // Validate the form fields in order.
                if (!isTitleValid(str_vasti)) {
                    edit_vasti.setError(getString(R.string.hint_vasti));
                    focusView = edit_vasti;
                    cancel = true;
                } else if (!isDescriptionValid(str_description)) {
                    edit_description.setError(getString(R.string.hint_complaint));
                    focusView = edit_description;
                    cancel = true;
                } else if (!isNameValid(fullname)) {
                    edit_fullname.setError(getString(R.string.hint_name_address));
                    focusView = edit_fullname;
                    cancel = true;
                } else if (!isMobileValid(mobileNumber)) {
                    edit_mobileNumber.setError(getString(R.string.str_invalid_mobile));
                    focusView = edit_mobileNumber;
                    cancel = true;
                }
                if (cancel) {
                    // There was an error; focus the first
                    // form field with an error.
                    focusView.requestFocus();
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                    alertDialog.setTitle(getString(R.string.label_complaint));
                    alertDialog.setMessage(getString(R.string.alert_complaint));
                    // Setting Positive "Yes" Button
                    alertDialog.setPositiveButton(getString(R.string.ok_trader), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Encoding runs off the main thread; the network post starts only
                            // after encoding completes.
                            new UploadFileToServer().execute();
                        }
                    });
                    // Setting Negative "NO" Button
                    alertDialog.setNegativeButton(getString(R.string.no_trader), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    // Showing Alert Message
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Only the length is checked, so any 10 characters pass.
     */
    private boolean isMobileValid(String mobile) {
        return mobile.length() == 10;
    }

    /**
     * Minimum lengths: name and vasti need at least 5 characters, the description at least 10.
     */
    private boolean isNameValid(String name) {
        return name.length() >= 5;
    }

    private boolean isDescriptionValid(String desription) {
        return desription.length() >= 10;
    }

    private boolean isTitleValid(String tiltle) {
        return tiltle.length() >= 5;
    }

    /*Handles the category details returned by the server*/
    AjaxCallback<JSONObject> getCategoryCallBack = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            Log.d(TAG, "Response -->" + object);
            super.callback(url, object, status);
            if (object != null) {

                try {
                    // Expects an array under "tbl_queryCategory" whose elements each carry
                    // "cat_id" and "cat_name".
                    JSONArray ja = object.getJSONArray("tbl_queryCategory");

                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = (JSONObject) ja.get(i);
                        //Accessing data
                        categoryMap.put(jo.get("cat_id").toString(), jo.get("cat_name").toString());
                        categoryList.add(jo.get("cat_name").toString());
                    }

                } catch (Exception et) {
                    // An exception stops parsing at the bad element; entries added before it
                    // remain in the list and map.
                    et.printStackTrace();
                }
            }
            prgDialog.dismiss();
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, categoryList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            MainCategoryspinner.setAdapter(dataAdapter);
            // On each selection the listener maps the chosen name back to its id by scanning
            // categoryMap.
            MainCategoryspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    cat_name = MainCategoryspinner.getSelectedItem().toString();

                    // If two ids share a name, the one visited last wins, and HashMap iteration
                    // order is not defined.
                    for (String ket : categoryMap.keySet()) {
                        if (categoryMap.get(ket).equals(cat_name)) {
                            cat_id = ket;
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
    };

    /**
     * Shows the progress dialog, which the callback dismisses. The list and map are recreated on
     * each call so a repeat load does not append duplicates.
     */
    private void getCategoryDetails() {
        prgDialog.setMessage(getString(R.string.loading_queryCat));
        prgDialog.show();
        HashMap<String, String> mParams = new HashMap<String, String>();
        categoryList = new ArrayList<String>();
        categoryMap = new HashMap<String, String>();

        mParams.put("tag", "getQueryCategory");
        // Runs asynchronously; getCategoryCallBack receives the parsed JSON or null.
        aQuery.ajax("https://server.example/android/query/get_query_category.php", mParams, JSONObject.class, getCategoryCallBack);
    }
    /* Handles the response of the text query post */
    AjaxCallback<JSONObject> insertQueryCallback = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            Log.e(TAG, "Response " + object + "Status code :" + status.getCode());
            prgDialog.dismiss();
            if (object == null) {
                // a failed post keeps the form open, so the query can be sent again
                Toast.makeText(activity, getString(R.string.str_serverError), Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(activity, getString(R.string.msg_complaint), Toast.LENGTH_LONG).show();
            activity.finish();
        }
    };

    /*
     * Call Api for post free text offer
     * */
    private void postFreeTextOffer() {
        // Sends the copied form values plus trialId and the selected cat_id; the values must
        // already be copied by the click handler.
        prgDialog.setMessage(getString(R.string.pop_send_complaint));
        prgDialog.show();
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("tag", "sendTextQuery");
        mParams.put("trialId", trialId);
        mParams.put("cat_id", cat_id);
        mParams.put("str_vasti", str_vasti);
        mParams.put("fullname", fullname);
        mParams.put("mobileNumber", mobileNumber);
        mParams.put("ward_no", ward_no);
        mParams.put("description", str_description);
        // Sent as a constant with every post, text or image.
        mParams.put("v_id", ConnectionUrl.DgGramId);
        aQuery.ajax("https://server.example/android/query/post_text_query.php", mParams, JSONObject.class, insertQueryCallback);
    }

    // Posts the image query to the server
    private void triggerImageUpload() {
        // Posts the shared params built by onPostExecute. Both dismiss the dialog; success shows
        // the sent message and closes the activity, failure shows the error and keeps the form.
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("https://server.example/android/query/post_image_query.php",
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        prgDialog.dismiss();
                        Toast.makeText(activity, getString(R.string.msg_complaint), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    @Override
                    public void onFailure(int statusCode,Throwable error,
                                          String content) {
                        prgDialog.dismiss();
                        Toast.makeText(activity, getString(R.string.str_serverError), Toast.LENGTH_SHORT).show();

                    }


                });
    }
    /*
   * For getting Images from Gallery
   *
   * */
    private void selectMedia() {
        // Opens the image picker on external storage; the chosen content Uri comes back under
        // MEDIA_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, MEDIA_REQUEST_CODE);
    }
    /*
        *
        * For Captureing Image From camera and creating path for upload image
        * */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The target file is created before the camera starts, so the photo's path is known from
        // fileUri rather than from the result intent.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        if (fileUri == null) {
            // no folder for the photo, so the camera is not started
            Toast.makeText(activity, "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

    }
    /* Accesing Captured Image Path
        * */
    public Uri getOutputMediaFileUri(int type) {
        // Wraps the file in a file Uri; getOutputMediaFile can return null, and then so does this.
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /* Accesing Captured Image
            * @create an Image file name
                    * */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Android File Upload");
        // Creates the folder under the public Pictures directory on first use; if that fails, no
        // file is produced and null is returned.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(TAG, "Oops! Failed create "
                        + "Android File Upload" + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        // The timestamp pattern gives names such as IMG_ followed by 8 date digits, an underscore,
        // 6 time digits and .jpg, so two captures in the same second get the same name.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }

    /*
     * Receives the captured or selected image, stores its path
     * and shows the preview
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes by request code: a camera result takes its path from fileUri, a gallery result
        // resolves the returned content Uri to a file path. Either way it shows the preview and
        // closes the chooser.
        Uri selectedImage;
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // successfully captured the image display it in image view
                filepath = fileUri.getPath();
                params.put("filename", fileUri.getLastPathSegment());
                isImage = true;
                selectMedia.dismiss();
                previewMedia(isImage);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(activity, "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                // failed to capture image
                Toast.makeText(activity, "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();

            }
        } else if (requestCode == MEDIA_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The gallery returns a content Uri; querying its DATA column yields the file
                    // path that BitmapFactory can decode.
                    selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // Get the cursor
                    Cursor cursor = activity.getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    // Move to first row
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        // Only the first row is read; a single picked image yields one row.
                        cursor.moveToFirst();

                        filepath = cursor.getString(columnIndex);
                        cursor.close();
                    }
                    isImage = true;
                    previewMedia(isImage);
                    selectMedia.dismiss();
                    // Keeps the last path segment as the file name, e.g. "/storage/pics/a.jpg"
                    // gives "a.jpg".
                    String[] fileNameSegments = filepath.split("/");
                    fileName = fileNameSegments[fileNameSegments.length - 1];
                    // Stored in the shared upload params now; the rest of the fields are added at
                    // upload time.
                    params.put("filename", fileName);
                } catch (Exception ignored) {
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // user cancelled the selection
                Toast.makeText(activity, "User cancelled selection", Toast.LENGTH_SHORT).show();
            } else {
                // failed to open the gallery
                Toast.makeText(activity, "Sorry! Failed to open gallery", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /*
        * Show the uri captured image in view
        * @isImage
               */
    private void previewMedia(boolean isImage) {
        // Once an image is set, only the image upload button stays visible, so the text post can
        // no longer be chosen.
        if (isImage) {
            btnUploadImageOffer.setVisibility(View.VISIBLE);
            btnUploadTextOffer.setVisibility(View.INVISIBLE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // down sizing image as it throws OutOfMemory Exception for larger
            // images
            options.inSampleSize = 3;
            final Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
            img_gridImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the activity; any other item goes to the default handling.
        boolean complete;

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                complete = true;
                break;
            default:
                complete = super.onOptionsItemSelected(item);

        }
        return complete;
    }

    // Encodes the selected image and posts it with the form fields
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        /**
         * Replaces the shared dialog with one the user cannot cancel, so it stays up through both
         * encoding and posting until a response handler dismisses it.
         */
        @Override
        protected void onPreExecute() {
            prgDialog = new ProgressDialog(activity);
            // Set Progress Dialog Text
            prgDialog.setMessage(getString(R.string.pop_send_complaint));
            // Set Cancelable as False
            prgDialog.setIndeterminate(false);
            prgDialog.setCancelable(false);

            // Show Progress Dialog
            prgDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {


            // Decodes the image again from filepath, at the same reduced size as the preview, on
            // the background thread.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 3;
            bitmap = BitmapFactory.decodeFile(filepath, options);
            // a file that cannot be decoded is not sent; onPostExecute reports it
            if (bitmap == null) return null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
            byte[] byte_arr = baos.toByteArray();
            // Flag 0 is Base64.DEFAULT, which wraps the encoded text with line breaks.
            encodedString = Base64.encodeToString(byte_arr, 0);

            // The result is used for the log, and null marks an image that could not be decoded;
            // the encoded image is passed on through encodedString.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e(TAG, "Response from server: " + result);
            if (result == null) {
                prgDialog.dismiss();
                Toast.makeText(activity, "Sorry! Failed to read image", Toast.LENGTH_SHORT).show();
                return;
            }
            // Runs on the main thread after encoding, so encodedString is ready; the remaining
            // fields are added to params before the post starts.
            params.put("image", encodedString);
            params.put("trialId", trialId);
            params.put("cat_id", cat_id);
            params.put("str_vasti", str_vasti);
            params.put("fullname", fullname);
            params.put("mobileNumber", mobileNumber);
            params.put("ward_no", ward_no);
            params.put("description", str_description);
            params.put("v_id", ConnectionUrl.DgGramId);
            triggerImageUpload();

            super.onPostExecute(result);
        }

    }
}
