package com.prisalin.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisalin.nalgir.CheckOutMagazine;
import com.prisalin.nalgir.R;

/**
 * Magazine subscription offer. The button opens CheckOutMagazine; once MyPref "magzine2" is "true"
 * the screen says the request was sent.
 */
public class MagazineFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_magazine, container, false);
        rootView.findViewById(R.id.btn_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CheckOutMagazine.class));
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from the checkout shows the new state.
        boolean sent = "true".equals(getActivity().getSharedPreferences("MyPref", getActivity().MODE_PRIVATE)
                .getString("magzine2", null));
        rootView.findViewById(R.id.txt_magazine_status).setVisibility(sent ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.btn_subscribe).setVisibility(sent ? View.GONE : View.VISIBLE);
    }
}
