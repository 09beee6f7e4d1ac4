/*
 * Shows the first twelve soundmarks, vowels from "i:" to "∧", as a grid whose cells MyStudyAdapter
 * builds. The click callback reaches BaseFragment through the one-argument constructor and is
 * handed to the adapter.
 */
package com.zenbedor.yiya.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zenbedor.yiya.R;
import com.zenbedor.yiya.adapter.MyStudyAdapter;
import com.zenbedor.yiya.adapter.SoundmarkClickCallback;

public class StudyFragment1 extends BaseFragment {

    private GridView gridView;
    private MyStudyAdapter adapter;
    private View view;
    String []strings = {"i:","i","æ","e","ɔ:","ɔ","ə:","ə","u:","u","a:","∧",};
    private Context context;
    public StudyFragment1(SoundmarkClickCallback callback) {
        super(callback);
    }

    public StudyFragment1(){}
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        // Inflated with no parent, so the layout's own root parameters are not applied from the
        // container.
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
        // Rebuilds the adapter on each resume, so the grid redraws all twelve cells with the
        // current callback.
        initView(view);
        super.onResume();
    }
}
