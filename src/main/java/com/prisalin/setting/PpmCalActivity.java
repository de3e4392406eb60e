/*
 * Computes how many millilitres of a chemical of a given strength in percent are needed to reach a
 * wanted ppm in a given number of litres of water. onCreate applies the theme, layout and an
 * up-button toolbar. It reads the language code from the user record in DatabaseHandler and sets
 * it as the resources' locale. It then attaches the calculate listener, which reads the three
 * fields, checks them and writes the formatted answer into the result text.
 */
package com.prisalin.setting;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prisalin.dbconfig.DatabaseHandler;
import com.prisalin.nalgir.MainController;
import com.prisalin.nalgir.R;
import com.prisalin.utils.TheamFun;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

public class PpmCalActivity extends AppCompatActivity {
    EditText con_chem_per_et, ppm_edit, volume_et, con_chm_ml_et;
    String con_chemical_per, ppm, volume_lit, langcode, con_chemical_ml;
    TextView calculate, result;
    int chemical_per01, ppm01, volume_lit01, chemical_ml01;
    Locale myLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views take its styles.
        new TheamFun(this).setAppTheme();
        setContentView(R.layout.soil_testing001);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        con_chem_per_et = (EditText) findViewById(R.id.edit_chm_per);
        ppm_edit = (EditText) findViewById(R.id.edit_ppm);
        volume_et = (EditText) findViewById(R.id.edit_vol);
        calculate = (TextView) findViewById(R.id.soil_calculate);
        result = (TextView) findViewById(R.id.txt_vol_ml);

        DatabaseHandler db1 = new DatabaseHandler(PpmCalActivity.this);

        HashMap<String, String> user = new HashMap<String, String>();
        // Errors from the database lookup are printed and skipped, leaving langcode as it was
        // before the call.
        try {
            user = db1.getUserDetails();
            langcode = user.get("langcode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        myLocale = new Locale(langcode);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                con_chemical_per = con_chem_per_et.getText().toString().trim();
                ppm = ppm_edit.getText().toString().trim();
                volume_lit = volume_et.getText().toString().trim();


                // All three fields must be non-empty after trimming; otherwise the same message as
                // for a zero strength is shown and nothing is computed.
                if (!con_chemical_per.equalsIgnoreCase("")
                        && !ppm.equalsIgnoreCase("")
                        && !volume_lit.equalsIgnoreCase("")) {
                    chemical_per01 = Integer.parseInt(con_chemical_per);
                    ppm01 = Integer.parseInt(ppm);
                    volume_lit01 = Integer.parseInt(volume_lit);
                    // a strength of zero gives no amount: it is asked for again like an empty field
                    if (chemical_per01 == 0) {
                        Toast.makeText(PpmCalActivity.this, getString(R.string.ppm_empty), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // millilitres of chemical for the wanted ppm in the given litres of water
                    double ans = 0.001 * (100.0 / chemical_per01) * ppm01 * volume_lit01;
                    // For example strength 30, 100 ppm and 10 litres give 0.001 × (100.0 / 30) ×
                    // 100 × 10 = 3.333…, which this pattern rounds to at most two decimals as
                    // "3.33"; the 100.0 keeps the division in floating point despite the int
                    // strength. English symbols keep the decimal separator a dot whatever the
                    // current locale, so the text parses back below.
                    DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                    // Formatting, parsing and printing again turns a whole result into one decimal
                    // place: strength 50, 100 ppm and 20 litres give 4, formatted "4" and shown as
                    // "4.0".
                    String total2 = String.valueOf(Double.parseDouble(df.format(ans)));
                    System.out.println("the value is.." + total2);
                    result.setText(getString(R.string.concentrationMl) + " " + total2 + getString(R.string.unitMl));
                } else {
                    Toast.makeText(PpmCalActivity.this, getString(R.string.ppm_empty), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes this screen and returns to whatever started it.
                this.finish();
                break;

            default:
                // Any other item is handed to the default handling, whose result is returned.
                flag = super.onOptionsItemSelected(item);
                break;
        }

        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();

        MainController.getInstance().trackScreenView("PPm Calculator");
    }
}
