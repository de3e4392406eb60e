package com.prisalin.dggram.hospital;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisalin.nalgir.R;

/**
 * Drawer page that shows FragmentHospitalNotify as a child fragment.
 */
public class TabHospitalFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_child_frame, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.child_frame, notices()).commit();
        }
    }

    /** The notices fragment this page shows (SchoolFragment and TabGovSchemeFragment name their own). */
    protected Fragment notices() {
        return new FragmentHospitalNotify();
    }
}
