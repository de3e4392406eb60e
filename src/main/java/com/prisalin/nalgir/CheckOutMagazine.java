/*
 * Takes a magazine subscription order. The mobile number comes from the local user database and
 * the email from the device accounts. Two radio groups keep paymentMethod, payment_status,
 * serviceValidity and amount in step. On submit the input is checked. A cash order is posted
 * straight to the checkout endpoint. An online order first opens PayMentGateWay, and
 * onActivityResult uses the static isSuccess flag to either post the order or report a failure.
 * Both callbacks read the same shared fields, so every reply is judged by the mode that was
 * selected.
 */
package com.prisalin.nalgir;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.dbconfig.DatabaseHandler;
import com.prisalin.utils.TheamFun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CheckOutMagazine extends AppCompatActivity {
    private static final String TAG = "CheckOutMagazine";
    private Activity activity;
    private ProgressDialog prgDialog;
    /**
     * Holds the stored "mobile_no" value, which is read again from the database each time a
     * request is built.
     */
    private String mobileNumber = "";
    /**
     * Ends up as the name of the last device account that matches the email pattern, or stays
     * empty if none matches.
     */
    private String email = "";
    private RadioGroup radioGroup, radioService;
    private EditText edit_mobileNumber, edit_email;
    private SharedPreferences pref;
    private TextView btn_submit;
    /**
     * These defaults match the cash mode. amount stays " " and serviceValidity stays empty until a
     * radio listener fires, so a submit made before any selection sends those values.
     */
    private String paymentMethod = "Cash";
    private String payment_status = "1";
    private String amount = " ";
    private String serviceValidity = "";
    private AQuery aQuery;
    /**
     * Static, so it is shared across instances. onActivityResult reads it to choose between
     * posting the order and reporting a failure.
     */
    public static boolean isSuccess = false;
    private RadioButton radioCOD, radioFiveYear, radioThreeYear, radioOneYr, radioOnline;
    /**
     * cancel and focusView carry the outcome of the submit handler's validation to its next step.
     */
    boolean cancel = false;
    View focusView = null;
    private static final Pattern EMAIL_ADDRESS = Patterns.EMAIL_ADDRESS;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TheamFun theamFun = new TheamFun(this);
        theamFun.setAppTheme();
        setContentView(R.layout.activity_checkout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        aQuery = new AQuery(activity);
        radioGroup = (RadioGroup) findViewById(R.id.radioPaymnet);
        radioService = (RadioGroup) findViewById(R.id.radioService);
        radioCOD = (RadioButton) findViewById(R.id.radioCOD);
        radioOnline = (RadioButton) findViewById(R.id.radioOnline);
        radioThreeYear = (RadioButton) findViewById(R.id.radioThreeYear);
        radioOneYr = (RadioButton) findViewById(R.id.radioOneYr);
        radioFiveYear = (RadioButton) findViewById(R.id.radioFiveYear);
        btn_submit = (TextView) findViewById(R.id.submit_btn);
        edit_mobileNumber = (EditText) findViewById(R.id.edit_mobileNumber);
        edit_email = (EditText) findViewById(R.id.edit_email);
        //Database
        DatabaseHandler db1 = new DatabaseHandler(
                activity);
        // getUserDetails returns a map keyed by column name, and only "mobile_no" is used here.
        HashMap<String, String> user = new HashMap<String, String>();
        user = db1.getUserDetails();
        mobileNumber = user.get("mobile_no");

        Account[] accounts = AccountManager.get(activity).getAccounts();
        // No break, so the last matching account wins. With two matching accounts, the second one
        // fills the field.
        for (Account account : accounts) {
            if (EMAIL_ADDRESS.matcher(account.name).matches()) {
                email = account.name;
            }
        }
        // Prefills only when a match was found. An empty email leaves the field blank.
        if (email.length() >= 3) {
            edit_email.setText(email);
        }
        edit_mobileNumber.setText(mobileNumber);
        // This dialog cannot be cancelled. sendRequestMagazine replaces it with a cancellable one,
        // while paymentFailed shows whichever dialog is current.
        prgDialog = new ProgressDialog(activity);
        prgDialog.setMessage(getString(R.string.traderRequest));
        prgDialog.setIndeterminate(false);
        prgDialog.setCancelable(false);

        // Switching the payment mode relabels the three duration buttons with that mode's prices
        // and resets the choice to one year: 720 for cash, 620 online.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioCOD) {
                    paymentMethod = "Cash";
                    payment_status = "1";
                    radioOneYr.setText(getString(R.string.str_COD_oneYr));
                    radioThreeYear.setText(getString(R.string.str_COD_ThreeYr));
                    radioFiveYear.setText(getString(R.string.str_COD_FiveYr));
                    serviceValidity = "1";
                    amount = "720";
                } else if (checkedId == R.id.radioOnline) {
                    paymentMethod = "Credit";
                    payment_status = "0";
                    radioOneYr.setText(getString(R.string.str_Online_oneYr));
                    radioThreeYear.setText(getString(R.string.str_Online_ThreeYr));
                    radioFiveYear.setText(getString(R.string.str_Online_FiveYr));
                    serviceValidity = "1";
                    amount = "620";
                }
                // If one year is already checked, setChecked fires no change in radioService. That
                // is why the one-year values are also set directly above.
                radioOneYr.setChecked(true);
            }
        });

        // Prices depend on the current mode. Online: 1 year 620, 3 years 1800, 5 years 3000. Cash:
        // 720, 2160 and 3600. For example, cash with three years gives serviceValidity "3" and
        // amount "2160".
        radioService.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (payment_status.equalsIgnoreCase("0")){
                    if (checkedId == R.id.radioOneYr) {
                        serviceValidity = "1";
                        amount = "620";
                    } else if (checkedId == R.id.radioThreeYear) {
                        serviceValidity = "3";
                        amount = "1800";
                    } else if (checkedId == R.id.radioFiveYear) {
                        serviceValidity = "5";
                        amount = "3000";
                    }
                }
                else {
                    if (checkedId == R.id.radioOneYr) {
                        serviceValidity = "1";
                        amount = "720";
                    } else if (checkedId == R.id.radioThreeYear) {
                        serviceValidity = "3";
                        amount = "2160";
                    } else if (checkedId == R.id.radioFiveYear) {
                        serviceValidity = "5";
                        amount = "3600";
                    }
                }
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on each click, otherwise one earlier error would block every later submit.
                cancel = false;
                // The email is only checked once it has at least 6 characters, so "" or "ab" pass
                // while "abcdef" fails for lacking "@". The mobile number is checked only when the
                // email passes, so at most one error shows at a time.
                if (edit_email.getText().toString().length() >= 6
                        && !isEmailValid(edit_email.getText().toString())) {
                    edit_email.setError(getString(R.string.str_invalid_email));
                    focusView = edit_email;
                    cancel = true;
                } else if (!isPasswordValid(edit_mobileNumber.getText().toString())) {
                    edit_mobileNumber.setError(getString(R.string.str_invalid_mobile));
                    focusView = edit_mobileNumber;
                    cancel = true;
                }
                // focusView is set only on the branches that set cancel, so it is non-null here.
                if (cancel) {
                    focusView.requestFocus();
                } else if (payment_status.equalsIgnoreCase("0")) {
                    // The list alternates name and value: index 0 is "key" and index 1 is its
                    // value. The txnid value is left empty, and both firstname and phone take the
                    // entered mobile number.
                    ArrayList<String> additionalParams = new ArrayList<>();
                    additionalParams.add("key");
                    additionalParams.add("YOUR_PAYU_MERCHANT_KEY");
                    additionalParams.add("txnid");
                    additionalParams.add("");
                    additionalParams.add("amount");
                    additionalParams.add(amount);
                    additionalParams.add("firstname");
                    additionalParams.add(edit_mobileNumber.getText().toString());
                    additionalParams.add("email");
                    additionalParams.add(edit_email.getText().toString());
                    additionalParams.add("phone");
                    additionalParams.add(edit_mobileNumber.getText().toString());
                    additionalParams.add("productinfo");
                    String productName =  "Magazine Order";
                    additionalParams.add(productName);
                    additionalParams.add("surl");
                    additionalParams.add("http://www.magazine-shop.example/app_magazine/");
                    additionalParams.add("furl");
                    additionalParams.add("http://www.magazine-shop.example/");
                    additionalParams.add("service_provider");
                    additionalParams.add("payu_paisa");

                    Intent movePayment = new Intent(activity,PayMentGateWay.class);
                    movePayment.putStringArrayListExtra("post_val", additionalParams);
                    // Request code 1 is passed, but onActivityResult checks only the result code.
                    startActivityForResult(movePayment, 1);
                }
                else {
                    // Cash orders skip the payment screen and are posted at once.
                    sendRequestMagazine();
                }

            }
        });
    }

    //CHECK EMAIL EMAIL
    private boolean isEmailValid(String email) {
        // Only checks for an "@" anywhere, so "a@" is accepted.
        return email.contains("@");
    }


    /**
     * Used for the mobile number. It accepts any exactly 10-character string, digits or not.
     */
    private boolean isPasswordValid(String password) {
        return password.length() == 10;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled. RESULT_OK (-1) and RESULT_CANCELED (0) fall through with
        // no request and no alert.
        if (resultCode == 1) {
            Log.d("InResult", "true_+_+_+_+_+_+_+_++_+_+_+_+_+_+_+_+_+_+_++_");
            if (isSuccess) {
                sendRequestMagazine();
            } else {
                Log.d("InResult", "fail");
                paymentFailed();
                showFinishAlert(getString(R.string.str_msg_order_failed));
            }
        }
    }


    /**
     * Posts the order with tag "PaymentRequest". It sends both the stored number and the number
     * entered in the form. transaction_id is taken from PayMentGateWay.txnid as it stands at that
     * moment, for cash orders too.
     */
    private void sendRequestMagazine() {
        prgDialog = new ProgressDialog(activity);
        prgDialog.setMessage(getString(R.string.traderRequest));
        prgDialog.setIndeterminate(false);
        prgDialog.setCancelable(true);
        prgDialog.show();
        DatabaseHandler db1 = new DatabaseHandler(
                activity);
        HashMap<String, String> user = new HashMap<String, String>();
        user = db1.getUserDetails();
        mobileNumber = user.get("mobile_no");
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("tag", "PaymentRequest");
        mParams.put("mobileNumber", mobileNumber);
        mParams.put("newMobile", edit_mobileNumber.getText().toString());
        mParams.put("email", edit_email.getText().toString());
        mParams.put("paymentMethod", paymentMethod);
        mParams.put("payment_status", payment_status);
        mParams.put("transaction_id", PayMentGateWay.txnid);
        mParams.put("serviceValidity", serviceValidity);
        mParams.put("amount", amount);
        // With a params map, AQuery sends the values as a POST and parses the reply as a
        // JSONObject for magzineCallback.
        aQuery.ajax("https://api.example/android_new/login_api/magazine_checkout.php", mParams, JSONObject.class, magzineCallback);


    }


    /**
     * Does not inspect the reply or the status code. Any completed call dismisses the dialog, sets
     * "magzine2" to "true" and shows a message chosen by payment_status.
     */
    AjaxCallback<JSONObject> magzineCallback = new AjaxCallback<JSONObject>() {

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            Log.e(TAG, "Response " + object + "Status code :" + status.getCode());
            prgDialog.dismiss();
            pref = activity.getSharedPreferences("MyPref",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("magzine2", "true");
            // commit writes synchronously, so the flag is stored before the alert appears.
            edit.commit();
            if (payment_status.equalsIgnoreCase("0")) {
                showFinishAlert(getString(R.string.str_payment_success));
            } else {
                showFinishAlert(getString(R.string.dilog_magazineReq));
            }
        }
    };

    /**
     * Reports a failed online payment with tag "PaymentFail". Unlike the order request, it sends
     * no email, entered number or transaction id.
     */
    private void paymentFailed() {
        prgDialog.show();
        //Database
        DatabaseHandler db1 = new DatabaseHandler(
                activity);
        HashMap<String, String> user = new HashMap<String, String>();
        user = db1.getUserDetails();
        mobileNumber = user.get("mobile_no");

        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("tag", "PaymentFail");
        mParams.put("mobileNumber", mobileNumber);
        mParams.put("paymentMethod", paymentMethod);
        mParams.put("payment_status", payment_status);
        mParams.put("serviceValidity", serviceValidity);
        mParams.put("amount", amount);
        aQuery.ajax("https://api.example/android_new/login_api/magazine_checkout.php", mParams, JSONObject.class, magzineFailCallback);


    }

    /**
     * Like magzineCallback, this ignores the reply and always ends with the failure message.
     */
    AjaxCallback<JSONObject> magzineFailCallback = new AjaxCallback<JSONObject>() {

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            Log.e(TAG, "Response " + object + "Status code :" + status.getCode());
            prgDialog.dismiss();
            showFinishAlert(getString(R.string.str_msg_order_failed));
            }
    };


    /**
     * OK both closes the dialog and finishes the activity, ending the checkout after any outcome.
     */
    private void showFinishAlert(String msg) {
        final AlertDialog.Builder aDialog = new AlertDialog.Builder(activity,
                R.style.AlertDialogTheme);
        aDialog.setMessage(msg).setTitle("")
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });

        AlertDialog alert = aDialog.create();
        alert.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelected = true;
        int id = item.getItemId();
        switch (id) {
            // The toolbar up arrow closes the screen. Every other item goes to the default
            // handling.
            case android.R.id.home:
                activity.finish();
                break;
            default:
                onOptionsItemSelected = super.onOptionsItemSelected(item);
        }
        return onOptionsItemSelected;
    }
}
