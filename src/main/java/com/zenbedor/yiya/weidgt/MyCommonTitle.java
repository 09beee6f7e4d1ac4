/*
 * Title bar that inflates view_title into itself. The back image finishes the hosting activity.
 * The more image opens the PopupwindowUtil menu anchored beneath it, and setTitleText sets the
 * centre text.
 */
package com.zenbedor.yiya.weidgt;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbedor.yiya.R;
import com.zenbedor.yiya.utils.PopupwindowUtil;

public class MyCommonTitle extends RelativeLayout {

	private ImageView mLeftBtn;
	private TextView mTitleText;
	private ImageView mRightBtn;

	public MyCommonTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_title, this);

		mLeftBtn = (ImageView) findViewById(R.id.title_back);
		mTitleText = (TextView) findViewById(R.id.title_text);
		mRightBtn = (ImageView) findViewById(R.id.title_more);

		// The cast needs the view to be created with an Activity context; any other context throws
		// ClassCastException on tap.
		mLeftBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});

		mRightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new menu object and window are built on each tap.
				PopupwindowUtil popupwindow = new PopupwindowUtil(getContext());
				popupwindow.showPopUp(mRightBtn);

			}
		});
	}

	public void setTitleText(String title) {
		// Looks the text view up again by id before setting the text.
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setText(title);
	}

}
