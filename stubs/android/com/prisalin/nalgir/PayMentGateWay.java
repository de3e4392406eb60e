/*
 * Stand-in for the PayU checkout screen (a billing service), which is not available to this build.
 * This is not the real payment code: it charges nothing and always answers "unpaid", the way
 * CheckOutMagazine reads a failed payment (txnid set, isSuccess false, result code 1).
 */
package com.prisalin.nalgir;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public class PayMentGateWay extends Activity {

    public static String txnid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> postVal = getIntent().getStringArrayListExtra("post_val");
        txnid = "";
        if (postVal != null) {
            int i = postVal.indexOf("txnid");
            if (i >= 0 && i + 1 < postVal.size()) {
                txnid = postVal.get(i + 1);
            }
        }
        if (txnid == null || txnid.length() == 0) {
            txnid = "TXN" + System.currentTimeMillis();
        }
        CheckOutMagazine.isSuccess = false;
        setResult(1);
        finish();
    }
}
