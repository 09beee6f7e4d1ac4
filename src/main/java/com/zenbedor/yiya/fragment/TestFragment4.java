/*
 * Shows a grid of twelve sound marks by handing the strings array, the mode value 3, the image and
 * text views from the constructor, and its own Handler to MygridAdapter. A message posted to that
 * Handler logs its obj and calls notifyDataSetChanged, so the grid redraws from the adapter.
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

import com.zenbedor.yiya.R;
import com.zenbedor.yiya.adapter.MygridAdapter;

public class TestFragment4 extends Fragment{

	
	private GridView gridView;
	private TextView tv_res;
	private ImageView iv_res;
	protected static final String TAG = "TestFragment4";
	String[] strings = new String[] { "p", "b", "t", "d","k","g","tr" ,"dr","r","j","w","h" };
	private MygridAdapter adapter;
	public TestFragment4(){}
	/**
	 * The two views are only kept here and passed to the adapter in onCreateView; with the empty
	 * constructor both stay null.
	 */
	public TestFragment4(ImageView iv, TextView tv) {
		this.tv_res=tv;
		this.iv_res=iv; 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_test, null);
		gridView = (GridView) view.findViewById(R.id.test2_grid);
		adapter = new MygridAdapter(getActivity(), strings,3,iv_res,tv_res,handler);
		gridView.setAdapter(adapter);

		return view;
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			Log.e(TAG, "========================> 显示数据"+msg.obj);
			adapter.notifyDataSetChanged();
		};
	};
}
