package com.prisalin.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.prisalin.nalgir.R;

/**
 * App information: the app's name and version.
 */
public class AppMahitiActivity extends TermsConditionActivity {

    public AppMahitiActivity() {
        super(R.string.title_action_appMahiti, R.string.app_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.txt_content)).setText(getString(R.string.app_name) + "\n"
                + getString(R.string.str_app_version) + " " + version);
    }
}
