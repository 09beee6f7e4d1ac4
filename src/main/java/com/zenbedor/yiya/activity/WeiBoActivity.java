/*
 * Shows the weibo layout under a header titled with a fixed Chinese caption, and the header's back
 * arrow finishes the activity; the screen has no other logic.
 */
package com.zenbedor.yiya.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbedor.yiya.R;

public class WeiBoActivity extends Activity {
	
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo);
		TextView title=(TextView) findViewById(R.id.about_title_text);
		title.setText("咿呀微博公众平台");
		
		back=(ImageView) findViewById(R.id.about_title_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeiBoActivity.this.finish();
			}
		});

	}
}
