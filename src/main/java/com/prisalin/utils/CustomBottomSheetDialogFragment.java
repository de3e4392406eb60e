/*
 * Shows a bottom sheet of five colour choices, marks the one matching the stored "AppliedTheme"
 * preference, and on a tap saves the new choice and restarts the activity stack so the theme takes
 * effect. The view is inflated in onCreateView and only looked up in onActivityCreated, which runs
 * after it, so getView() returns that inflated view there. The stored strings pair with views by
 * position rather than by name: "Purple" goes with the orange views, "LightGreen" with the gray
 * ones and "Orange" with the black ones. The same pairing is used both to mark and to save.
 * TheamFun reads the same preference to pick the actual style.
 */
package com.prisalin.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.TaskStackBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prisalin.nalgir.MainActivity;
import com.prisalin.nalgir.MainController;
import com.prisalin.nalgir.R;

public class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Check marks, one per colour. Exactly one is made visible when the stored value is empty or
     * one of the five known strings.
     */
    private ImageView img_green, img_orange, img_black, img_teal, img_gray;
    /**
     * Tappable rows. Each one writes a single fixed string to "AppliedTheme" when clicked.
     */
    private RelativeLayout layout_green, layout_orange, layout_black, layout_teal, layout_gray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the dialog framework adds the returned view to its own
        // container.
        View v = inflater.inflate(R.layout.dialog_select_color, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        img_green = (ImageView)getView().findViewById(R.id.img_green);
        img_orange = (ImageView)getView().findViewById(R.id.img_orange);
        img_black = (ImageView)getView().findViewById(R.id.img_black);
        img_teal = (ImageView)getView().findViewById(R.id.img_teal);
        img_gray = (ImageView)getView().findViewById(R.id.img_gray);

        layout_green = (RelativeLayout)getView().findViewById(R.id.layout_green);
        layout_orange = (RelativeLayout)getView().findViewById(R.id.layout_orange);
        layout_black = (RelativeLayout)getView().findViewById(R.id.layout_black);
        layout_teal = (RelativeLayout)getView().findViewById(R.id.layout_teal);
        layout_gray = (RelativeLayout)getView().findViewById(R.id.layout_gray);

        // The preference is read again in every branch, and an empty string means nothing was ever
        // saved. A non-empty value other than the five listed matches no branch, so every mark
        // keeps the visibility set in the layout.
        if(!MainController.preferenceGetString("AppliedTheme", "").equals("")) {
            if(MainController.preferenceGetString("AppliedTheme", "").equals("Green")){
                img_green.setVisibility(View.VISIBLE);
                img_orange.setVisibility(View.INVISIBLE);
                img_black.setVisibility(View.INVISIBLE);
                img_teal.setVisibility(View.INVISIBLE);
                img_gray.setVisibility(View.INVISIBLE);
            } else if(MainController.preferenceGetString("AppliedTheme", "").equals("Purple")) {
                img_green.setVisibility(View.INVISIBLE);
                img_orange.setVisibility(View.VISIBLE);
                img_black.setVisibility(View.INVISIBLE);
                img_teal.setVisibility(View.INVISIBLE);
                img_gray.setVisibility(View.INVISIBLE);
            } else if(MainController.preferenceGetString("AppliedTheme", "").equals("Teal")) {
                img_green.setVisibility(View.INVISIBLE);
                img_orange.setVisibility(View.INVISIBLE);
                img_black.setVisibility(View.INVISIBLE);
                img_teal.setVisibility(View.VISIBLE);
                img_gray.setVisibility(View.INVISIBLE);
            } else if(MainController.preferenceGetString("AppliedTheme", "").equals("LightGreen")) {
                img_green.setVisibility(View.INVISIBLE);
                img_orange.setVisibility(View.INVISIBLE);
                img_black.setVisibility(View.INVISIBLE);
                img_teal.setVisibility(View.INVISIBLE);
                img_gray.setVisibility(View.VISIBLE);
            } else if(MainController.preferenceGetString("AppliedTheme", "").equals("Orange")) {
                img_green.setVisibility(View.INVISIBLE);
                img_orange.setVisibility(View.INVISIBLE);
                img_black.setVisibility(View.VISIBLE);
                img_teal.setVisibility(View.INVISIBLE);
                img_gray.setVisibility(View.INVISIBLE);
            }
        } else {
            // With no theme saved yet, TheamFun applies Purple, so its mark (img_orange) is shown.
            img_green.setVisibility(View.INVISIBLE);
            img_orange.setVisibility(View.VISIBLE);
            img_black.setVisibility(View.INVISIBLE);
            img_teal.setVisibility(View.INVISIBLE);
            img_gray.setVisibility(View.INVISIBLE);
        }

        // Applies the style for the stored value to the host activity, using the same preference
        // read above.
        TheamFun theamFun = new TheamFun(getActivity());
        theamFun.setAppTheme();

        // Each listener follows the same two steps: save first, then rebuild the stack, so the
        // activities created by the rebuild already read the new value.
        layout_green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainController.preferencePutString("AppliedTheme", "Green");
                // TaskStackBuilder starts the listed intents as a new task, with MainActivity at
                // the bottom and the current activity's own intent on top. The user lands back on
                // the same screen while both are recreated with the new theme, and Back then leads
                // to MainActivity.
                TaskStackBuilder.create(getActivity())
                        .addNextIntent(new Intent(getActivity(), MainActivity.class))
                        .addNextIntent(getActivity().getIntent())
                        .startActivities();
            }
        });

        // Stores "Purple" although the row is named orange, which matches the img_orange mark used
        // for "Purple" above.
        layout_orange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainController.preferencePutString("AppliedTheme", "Purple");
                TaskStackBuilder.create(getActivity())
                        .addNextIntent(new Intent(getActivity(), MainActivity.class))
                        .addNextIntent(getActivity().getIntent())
                        .startActivities();
            }
        });

        layout_teal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainController.preferencePutString("AppliedTheme", "Teal");
                TaskStackBuilder.create(getActivity())
                        .addNextIntent(new Intent(getActivity(), MainActivity.class))
                        .addNextIntent(getActivity().getIntent())
                        .startActivities();
            }
        });

        // The gray row stores "LightGreen", matching the img_gray mark above.
        layout_gray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainController.preferencePutString("AppliedTheme", "LightGreen");
                TaskStackBuilder.create(getActivity())
                        .addNextIntent(new Intent(getActivity(), MainActivity.class))
                        .addNextIntent(getActivity().getIntent())
                        .startActivities();
            }
        });

        // The black row stores "Orange", matching the img_black mark used for "Orange" above.
        layout_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainController.preferencePutString("AppliedTheme", "Orange");
                TaskStackBuilder.create(getActivity())
                        .addNextIntent(new Intent(getActivity(), MainActivity.class))
                        .addNextIntent(getActivity().getIntent())
                        .startActivities();
            }
        });
    }
}
