package com.prisalin.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.prisalin.nalgir.R;
import com.prisalin.utils.TheamFun;

/**
 * Terms and conditions: a short plain text under the toolbar.
 */
public class TermsConditionActivity extends AppCompatActivity {
    private final int title;
    private final int text;

    public TermsConditionActivity() {
        this(R.string.title_action_terms, R.string.str_terms_text);
    }

    /** The same plain screen with another toolbar title and text (ContactsActivity, AppMahitiActivity). */
    protected TermsConditionActivity(int title, int text) {
        this.title = title;
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new TheamFun(this).setAppTheme();
        setContentView(R.layout.activity_setting_text);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        ((TextView) findViewById(R.id.txt_content)).setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
