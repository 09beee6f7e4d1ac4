/*
 * Shows the same twelve vowels as the first study grid for testing, with cells built by
 * MygridAdapter. The hosting screen passes in a result image and text view, which go to the
 * adapter along with a Handler. Each message the handler receives logs its payload and
 * BaseApplication.index, then redraws the grid.
 */
package com.zenbedor.yiya.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbedor.yiya.BaseApplication;
import com.zenbedor.yiya.R;
import com.zenbedor.yiya.adapter.MygridAdapter;

public class TestFragment1 extends Fragment {
    private GridView gridView;
    private MygridAdapter adapter;

    private ImageView iv_res;
    private TextView tv_res;
    private static final String TAG = "TestFragment1";

    String []strings = {"i:","i","æ","e","ɔ:","ɔ","ə:","ə","u:","u","a:","∧",};
    /**
     * Leaves iv_res and tv_res null, and the adapter receives them as null.
     */
    public TestFragment1(){
    }
    
    /**
     * Bound to the looper of the thread that builds the fragment, so messages arrive on that
     * thread and can refresh the grid.
     */
    Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Log.e(TAG, "========================> 测评分数"+msg.obj+"下标： "+BaseApplication.index);
			
			adapter.notifyDataSetChanged();
			
		}
    	
    };

    public TestFragment1(ImageView iv_res,TextView tv_res) {
    	this.iv_res = iv_res;
    	this.tv_res = tv_res;
    	Log.e(TAG, "=============================> "+iv_res);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test, null);
        gridView = (GridView)view.findViewById(R.id.test2_grid);
        Log.e(TAG, "=============测试结果之文字================> "+tv_res);
        // The adapter gets the result views and the handler, and sending a message to that handler
        // is what triggers notifyDataSetChanged.
        adapter = new MygridAdapter(getActivity(),strings,0,iv_res,tv_res,handler);
        gridView.setAdapter(adapter);
        return view;
    }
}
