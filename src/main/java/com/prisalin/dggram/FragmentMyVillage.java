package com.prisalin.dggram;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisalin.nalgir.R;

import java.util.ArrayList;
import java.util.List;

/**
 * My Village: a grid of the nine village modules. Item i of R.array.village_modules gets screen
 * code i + 1.
 */
public class FragmentMyVillage extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_village, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String[] names = getResources().getStringArray(R.array.village_modules);
        List<VillageModule> albumList = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            albumList.add(new VillageModule(names[i], i + 1, R.drawable.village_module_thumb));
        }
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(new AdapterVillageModule(getActivity(), albumList));
    }
}
