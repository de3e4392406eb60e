package com.prisalin.dggram.school;

import android.support.v4.app.Fragment;

import com.prisalin.dggram.hospital.TabHospitalFragment;

/**
 * Drawer page that shows SchoolInfoNotification as a child fragment.
 */
public class SchoolFragment extends TabHospitalFragment {

    @Override
    protected Fragment notices() {
        return new SchoolInfoNotification();
    }
}
