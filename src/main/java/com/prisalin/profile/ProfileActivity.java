package com.prisalin.profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisalin.dbconfig.DatabaseHandler;
import com.prisalin.library.UserFunctions;
import com.prisalin.nalgir.MainActivity;
import com.prisalin.nalgir.R;
import com.prisalin.setting.DBControllerFarmer;
import com.prisalin.utils.TheamFun;
import com.prisalin.widgets.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Shows the stored profile and photo, saves edits of the name, birth date and e-mail, and keeps a
 * picked photo as Base64 in prefs "image"/"image".
 */
public class ProfileActivity extends AppCompatActivity {

    private static final String MY_PREFS_NAME = "image";
    private static final int PICK_IMAGE = 1;
    private EditText edit_firstName, edit_lastName, edit_birthDate, edit_email;
    private ImageView img_profile;
    private DatabaseHandler databaseHandler;
    private HashMap<String, String> user;
    private String trialId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new TheamFun(this).setAppTheme();
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.lbl_profile_c);

        databaseHandler = new DatabaseHandler(this);
        user = databaseHandler.getUserDetails();
        trialId = getSharedPreferences("MyPref", MODE_PRIVATE).getString("trialId", null);

        img_profile = (ImageView) findViewById(R.id.img_profile);
        edit_firstName = (EditText) findViewById(R.id.edit_firstName);
        edit_lastName = (EditText) findViewById(R.id.edit_lastName);
        edit_birthDate = (EditText) findViewById(R.id.edit_birthDate);
        edit_email = (EditText) findViewById(R.id.edit_email);
        TextView txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        Button btn_save = (Button) findViewById(R.id.btn_save);
        Button btn_changeMobile = (Button) findViewById(R.id.btn_changeMobile);

        edit_firstName.setText(user.get("first_name"));
        edit_lastName.setText(user.get("last_name"));
        edit_birthDate.setText(user.get("birth_date"));
        edit_email.setText(user.get("emailId"));
        txt_mobile.setText(user.get("mobile_no"));

        String prfImgPath = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).getString("image", null);
        if (prfImgPath != null && prfImgPath.length() > 0) {
            img_profile.setImageBitmap(decodeBase64(prfImgPath));
        } else {
            new ImageLoader(this).DisplayImage("no_image", img_profile);
        }

        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SaveProfile().execute(edit_firstName.getText().toString(), edit_lastName.getText().toString(),
                        edit_birthDate.getText().toString(), edit_email.getText().toString());
            }
        });
        btn_changeMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, MobileNumActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                InputStream in = getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                if (bitmap == null) {
                    return;
                }
                // Kept small, since the whole photo is stored as one preference string.
                bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200 * bitmap.getHeight() / bitmap.getWidth(), true);
                img_profile.setImageBitmap(bitmap);
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putString("image", encodeTobase64(bitmap));
                editor.commit();
                final String fileName = uri.getLastPathSegment();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new UserFunctions().sendProfilePhotoPath(user.get("mobile_no"), user.get("langcode"), fileName, trialId);
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** Opened from the settings row, the main screen was closed behind it: then leads back to it. */
    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    /**
     * Saves first name, last name, birth date and e-mail (params 0-3) locally and on the server;
     * the farm fields come from what FarmingInfo saved, every other field from the stored row.
     */
    class SaveProfile extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... p) {
            HashMap<String, String> farm = new DBControllerFarmer(ProfileActivity.this).getFarmerInfo();
            databaseHandler.addUser(p[0], p[1], user.get("state"), user.get("district"), user.get("taluka"),
                    user.get("village"), user.get("langcode"), user.get("mobile_no"), user.get("fileUrl"), p[2], p[3],
                    farm.get("FarmingArea"), farm.get("newsPaper"), user.get("pinCode"), farm.get("watersource"),
                    farm.get("soiltype"), farm.get("irrigation"));
            return new UserFunctions().registerUserProfile_new(p[0], p[1], user.get("state"), user.get("district"),
                    user.get("taluka"), user.get("village"), user.get("langcode"), user.get("mobile_no"), p[2], p[3],
                    farm.get("FarmingArea"), farm.get("newsPaper"), user.get("pinCode"), farm.get("watersource"),
                    farm.get("soiltype"), farm.get("irrigation"), trialId);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            user = databaseHandler.getUserDetails();
            Toast.makeText(getApplicationContext(), json != null ? getString(R.string.str_profile_saved)
                    : getString(R.string.str_serverError), Toast.LENGTH_LONG).show();
        }
    }
}
