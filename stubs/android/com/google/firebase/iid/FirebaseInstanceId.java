/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID), which is not
 * available to this build. This is not the real library code: the token is a random UUID made once
 * per install and kept in the SharedPreferences file "firebase_iid_standin". When it is first made,
 * the app's token service (intent action com.google.firebase.INSTANCE_ID_EVENT) is started, as the
 * real library does.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        try {
            // The real library gets the application context from its init provider; one instance
            // per application (a test run makes a new application for each test).
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (instance == null || instance.context != app) {
                instance = new FirebaseInstanceId(app);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return instance;
    }

    public String getToken() {
        SharedPreferences prefs = context.getSharedPreferences("firebase_iid_standin", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
            Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
            refresh.setPackage(context.getPackageName());
            context.startService(refresh);
        }
        return token;
    }
}
