/*
 * Support-library Fragment that stores a SoundmarkClickCallback for subclasses; the no-argument
 * constructor leaves callback null.
 */
package com.zenbedor.yiya.fragment;

import android.support.v4.app.Fragment;

import com.zenbedor.yiya.adapter.SoundmarkClickCallback;

public class BaseFragment extends Fragment{
	protected SoundmarkClickCallback callback;
	public BaseFragment(){

	}
	
	public BaseFragment(SoundmarkClickCallback callback) {
		this.callback = callback;
	}

}
