/*
 * Turns the stored "AppliedTheme" preference into UI resources: setAppTheme picks a style for the
 * held context, and setNavBarBag picks a background drawable for a header view. Both walk the same
 * five strings and treat an empty value as "Purple", while an unrecognised non-empty value changes
 * nothing.
 */
package com.prisalin.utils;

import android.content.Context;
import android.view.View;

import com.prisalin.nalgir.MainController;
import com.prisalin.nalgir.R;

public class TheamFun {

    /**
     * Context whose theme setAppTheme replaces; setNavBarBag does not use it.
     */
    private Context context;

    public TheamFun(Context context) {
        this.context = context;
    }

    /**
     * Each branch calls the preference accessor again rather than reading it once. With no saved
     * value the result is the Purple style.
     */
    public void setAppTheme() {
        if(!MainController.preferenceGetString("AppliedTheme", "").equals("")) {
            if(MainController.preferenceGetString("AppliedTheme", "").equals("Green")){
                context.setTheme(R.style.ThemeApp_Green);
            } else if(MainController.preferenceGetString("AppliedTheme", "").equals("Purple")) {
                context.setTheme(R.style.ThemeApp_Purple);
            } else if(MainController.preferenceGetString("AppliedTheme", "").equals("Teal")) {
                context.setTheme(R.style.ThemeApp_Teal);
            } else if(MainController.preferenceGetString("AppliedTheme", "").equals("LightGreen")) {
                context.setTheme(R.style.ThemeApp_LightGreen);
            } else if(MainController.preferenceGetString("AppliedTheme", "").equals("Orange")) {
                context.setTheme(R.style.ThemeApp_Orange);
            }
        } else {
            context.setTheme(R.style.ThemeApp_Purple);
        }
    }

    /**
     * The drawable names do not follow the stored string: "Purple" and the empty default both use
     * red, and "LightGreen" uses blue.
     */
    public void setNavBarBag(View header) {

        if(!MainController.preferenceGetString("AppliedTheme", "").equals("")) {
            if(MainController.preferenceGetString("AppliedTheme", "").equals("Green")){
                header.setBackgroundResource(R.drawable.green);
            } else if(MainController.preferenceGetString("AppliedTheme", "").equals("Purple")) {
                header.setBackgroundResource(R.drawable.red);
            } else if(MainController.preferenceGetString("AppliedTheme", "").equals("Teal")) {
                header.setBackgroundResource(R.drawable.teal);
            } else if(MainController.preferenceGetString("AppliedTheme", "").equals("LightGreen")) {
                header.setBackgroundResource(R.drawable.blue);
            } else if(MainController.preferenceGetString("AppliedTheme", "").equals("Orange")) {
                header.setBackgroundResource(R.drawable.orange);
            }
        } else {
            header.setBackgroundResource(R.drawable.red);
        }
    }
}
