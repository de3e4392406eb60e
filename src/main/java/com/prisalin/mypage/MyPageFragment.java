package com.prisalin.mypage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prisalin.nalgir.R;

/**
 * My Page: lists the rows of the mypage table through MypageAdapter.
 */
public class MyPageFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mypage, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView list_mypage = (ListView) rootView.findViewById(R.id.list_mypage);
        list_mypage.setAdapter(new MypageAdapter(getActivity(), new DBcontrollerMyNotification(getActivity()).getmydata()));
    }
}
