/*
 * Shows the second twelve soundmarks, diphthongs from "əu" to "ei" followed by "n", "m", "l" and
 * "ŋ", as a grid built by MyStudyAdapter. Cell clicks go to the callback passed into BaseFragment.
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

public class StudyFragment2 extends BaseFragment {

    private GridView gridView;
    private MyStudyAdapter adapter;
    /**
     * Twelve entries, in the order the adapter lays them out across the grid.
     */
    String[] strings = {"əu", "ai", "au",
            "ɔi", "iə", "eə", "uə", "ei", "n", "m", "l", "ŋ"};
    View view;

    public StudyFragment2(SoundmarkClickCallback callback) {
        super(callback);
    }

    public StudyFragment2(){};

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
        // A fresh adapter is attached on every resume, replacing the one set in onCreateView.
        initView(view);
        super.onResume();
    }
}
