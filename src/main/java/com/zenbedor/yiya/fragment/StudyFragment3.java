/*
 * Shows a third grid of twelve consonants, "s" through "ð", through MyStudyAdapter. The callback
 * given to the constructor is stored by BaseFragment and passed to every adapter made here.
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

public class StudyFragment3 extends BaseFragment {

    private GridView gridView;
    private MyStudyAdapter adapter;
    /**
     * Includes "ʃ", "ʒ", "tʃ" and "dʒ", which Fayinduibi draws as images instead of text.
     */
    String[] strings = {"s", "z", "ts", "dz", "f", "v", "ʃ", "ʒ", "tʃ", "dʒ", "θ", "ð"};
    View view;

    public StudyFragment3(SoundmarkClickCallback callback) {
        super(callback);
    }

    public StudyFragment3() {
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
        // Each resume creates and sets a new adapter over the same array, so the grid is redrawn
        // from scratch.
        initView(view);
        super.onResume();
    }
}
