/*
 * Shows the settings screen as a fragment with three rows, and each row opens its own activity
 * with the same enter and exit animations. When the hosting activity is created, the fragment
 * finds the rows and applies the language stored in the "MyPref" preferences to the activity's
 * resources. It then attaches the click listeners. Each resume also records a screen view with
 * MainController.
 */
package com.prisalin.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prisalin.nalgir.MainController;
import com.prisalin.nalgir.R;
import com.prisalin.profile.ProfileActivity;
import com.prisalin.utils.ConnectionDetector;

import java.util.Locale;

public class MoreFragment extends Fragment {

    private static final String TAG = MoreFragment.class.getSimpleName();
    private View rootView;
    private RelativeLayout profile,landInformation;
    CoordinatorLayout snackbarCoordinatorLayout;
    private Locale myLocale;
    private ConnectionDetector connectionDetector;
    private String language = "";
    private String trialId = "";
    SharedPreferences pref;
    RelativeLayout ppmCal;

    public MoreFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, since the fragment manager
        // adds the returned view itself; rootView keeps it for later lookups.
        rootView = inflator.inflate(R.layout.activity_setting01, container,
                false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        connectionDetector = new ConnectionDetector(this.getActivity());

        // Views are looked up here rather than in onCreateView, so getView() already returns the
        // inflated rootView and the lookups cannot miss it.
        profile = (RelativeLayout) getView().findViewById(R.id.profile_layout);
        landInformation = (RelativeLayout) getView().findViewById(R.id.land_info);
        ppmCal = (RelativeLayout) getView().findViewById(R.id.rl_ppm);
        snackbarCoordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.snackbarCoordinatorLayout);
        pref = getActivity().getSharedPreferences("MyPref", getActivity().MODE_PRIVATE);
        // Falls back to "mr" when no language has been saved under this key yet.
        language = pref.getString("language", "mr");
        myLocale = new Locale(language);
        Resources res = getActivity().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Only resource lookups made after updateConfiguration use the new locale; text already
        // set on inflated views keeps its earlier language.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);


        ppmCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PpmCalActivity.class));
                // Called right after startActivity so the custom animations replace the default
                // transition for this launch; the same pair is used by all three rows.
                getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });


        // The hosting activity is finished after opening the profile, so going back from the
        // profile opens the main screen anew.
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ProfileActivity.class));
                getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                getActivity().finish();
            }
        });
        landInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FarmingInfo.class));
                getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this fragment from any of the opened activities
        // records another view.
        MainController.getInstance().trackScreenView("Setting Screen");
    }

}
