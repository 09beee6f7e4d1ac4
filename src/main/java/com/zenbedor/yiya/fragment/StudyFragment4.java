/*
 * Shows the fourth grid of twelve consonants, "p" through "h", with cells built by MyStudyAdapter.
 * The click callback comes through the one-argument constructor into BaseFragment and is handed to
 * each adapter.
 */
package com.zenbedor.yiya.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zenbedor.yiya.R;
import com.zenbedor.yiya.adapter.MyStudyAdapter;
import com.zenbedor.yiya.adapter.SoundmarkClickCallback;

public class StudyFragment4 extends BaseFragment {

    private GridView gridView;
    private MyStudyAdapter adapter;
    /**
     * Twelve entries filling the grid, in the order the adapter places them.
     */
    String[] strings = {"p", "b", "t", "d", "k", "g", "tr", "dr", "r", "j", "w", "h"};
    View view;

    public StudyFragment4(SoundmarkClickCallback callback) {
        super(callback);
    }

    public StudyFragment4() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_study, null);
        initView(view);
        return view;
    }

    private View initView(View view) {
        gridView = (GridView) view.findViewById(R.id.study_grid);
        adapter = new MyStudyAdapter(getActivity(), strings, callback);
        gridView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        // Resuming replaces the adapter, so clicks always use the callback BaseFragment holds at
        // that moment.
        initView(view);
        super.onResume();
    }
}
