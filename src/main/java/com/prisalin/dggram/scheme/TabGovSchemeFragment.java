package com.prisalin.dggram.scheme;

import android.support.v4.app.Fragment;

import com.prisalin.dggram.hospital.TabHospitalFragment;

/**
 * Drawer page that shows GovSchemeFragment as a child fragment.
 */
public class TabGovSchemeFragment extends TabHospitalFragment {

    @Override
    protected Fragment notices() {
        return new GovSchemeFragment();
    }
}
