/*
 * Shows the know layout, sets its title text and finishes when the back view is tapped; it extends
 * plain Activity, not BaseActivity, so it sets itself up in onCreate.
 */
package com.zenbedor.yiya.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbedor.yiya.R;

/**
 * Static "about Yiya" page; the back arrow finishes.
 */
public class KnowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.know);
		((TextView) findViewById(R.id.about_title_text)).setText("了解咿呀");
		findViewById(R.id.about_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
