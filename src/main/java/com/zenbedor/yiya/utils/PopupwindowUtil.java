/*
 * Shows a dropdown menu with four rows below a given anchor view. The same object is the click
 * listener for each row. A tap opens a screen and then dismisses the window. For the login and
 * suggestion rows, the screen depends on whether a non-empty "token" is stored in preferences.
 * showPopUp must run before any click, since it creates popupWindow. Only the Context constructor
 * sets the context that inflation, preferences and activity starts need.
 */
package com.zenbedor.yiya.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbedor.yiya.R;
import com.zenbedor.yiya.activity.AboutUsActivity;
import com.zenbedor.yiya.activity.LoginActivity;
import com.zenbedor.yiya.activity.MainActivity;
import com.zenbedor.yiya.activity.SuggestionActivity;
import com.zenbedor.yiya.activity.UserInfoActivity;

public class PopupwindowUtil implements OnClickListener {
	private LinearLayout login;
	private LinearLayout home;
	private LinearLayout us;
	private LinearLayout suggest;
	private ImageView login_img;
	private TextView login_text;
	private ImageView home_img;
	private TextView home_text;
	private ImageView us_img;
	private TextView us_text;
	private ImageView suggest_img;
	private TextView suggest_text;
	private PopupWindow popupWindow;
	private Context context;

	public PopupwindowUtil() {
		super();
	}

	/**
	 * The context inflates the menu, reads preferences and starts activities, so it must be able
	 * to start activities.
	 */
	public PopupwindowUtil(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Each call inflates a new layout and overwrites every view field and popupWindow, so only the
	 * latest window is dismissed by clicks.
	 */
	public void showPopUp(View mTitle) {
		View popupwindow = View.inflate(context, R.layout.popup, null);
		login = (LinearLayout) popupwindow.findViewById(R.id.popup_login);
		login_img = (ImageView) popupwindow.findViewById(R.id.popup_login_img);
		login_text = (TextView) popupwindow
				.findViewById(R.id.popup_login_text);
		login.setOnClickListener(this);

		home = (LinearLayout) popupwindow.findViewById(R.id.popup_home);
		home_img = (ImageView) popupwindow.findViewById(R.id.popup_home_img);
		home_text = (TextView) popupwindow.findViewById(R.id.popup_home_text);
		home.setOnClickListener(this);

		us = (LinearLayout) popupwindow.findViewById(R.id.popup_us);
		us_img = (ImageView) popupwindow.findViewById(R.id.popup_us_img);
		us_text = (TextView) popupwindow.findViewById(R.id.popup_us_text);
		us.setOnClickListener(this);

		suggest = (LinearLayout) popupwindow.findViewById(R.id.popup_suggest);
		suggest_img = (ImageView) popupwindow
				.findViewById(R.id.popup_suggest_img);
		suggest_text = (TextView) popupwindow
				.findViewById(R.id.popup_suggest_text);
		suggest.setOnClickListener(this);

		popupWindow = new PopupWindow(popupwindow,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Focusable lets the window take input, and outside-touchable with a background drawable
		// lets a tap outside close it; on older platform versions outside taps do not dismiss a
		// window that has no background.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Anchors the window at the bottom-left corner of mTitle.
		popupWindow.showAsDropDown(mTitle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popup_login:
			// The empty default means a missing token is treated like no login, sending the user
			// to LoginActivity instead of UserInfoActivity.
			if (!PrefShareUtil.getString(context, "token", "").equals("")) {
				context.startActivity(new Intent(context,
						UserInfoActivity.class));
			} else {
				context.startActivity(new Intent(context, LoginActivity.class));
			}
			popupWindow.dismiss();
			break;
		case R.id.popup_home:
			context.startActivity(new Intent(context, MainActivity.class));
			popupWindow.dismiss();
			break;
		case R.id.popup_us:
			context.startActivity(new Intent(context, AboutUsActivity.class));
			popupWindow.dismiss();
			break;
		case R.id.popup_suggest:
			// Same token test as the login row: with a token it opens SuggestionActivity,
			// otherwise LoginActivity.
			if (!PrefShareUtil.getString(context, "token", "").equals("")) {
				context.startActivity(new Intent(context,
						SuggestionActivity.class));
			} else {
				context.startActivity(new Intent(context, LoginActivity.class));
			}
			popupWindow.dismiss();
			break;
		}

	}

}
