/*
 * Hosts a practice screen with three fragments in the container R.id.layout, showing one at a
 * time. initView reads the "tag" intent extra to pick the first one, and clicks on the three bound
 * RelativeLayouts switch between them. setCheckedFragment creates each fragment the first time it
 * is chosen and reuses it after that. Each switch also shows only the marker image of the chosen
 * entry. initView must assign fragmentManager before any call to setCheckedFragment.
 */
package com.zenbedor.yiya.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbedor.yiya.R;
import com.zenbedor.yiya.fragment.Dapeici;
import com.zenbedor.yiya.fragment.Fayinduibi;
import com.zenbedor.yiya.fragment.Yikouyi;
import com.zenbedor.yiya.utils.PopupwindowUtil;

import org.kymjs.kjframe.ui.BindView;

public class StudyThreeActivity extends BaseActivity {
	private ImageView back;
	private ImageView more;
	@BindView(id = R.id.three_rb1_tag)
	private ImageView three_rb1_tag;
	@BindView(id = R.id.three_rb2_tag)
	private ImageView three_rb2_tag;
	@BindView(id = R.id.three_rb3_tag)
	private ImageView three_rb3_tag;
	@BindView(id = R.id.three_rb1, click = true)
	private RelativeLayout fayinduibi;
	@BindView(id = R.id.three_rb2, click = true)
	private RelativeLayout yikouqi;
	@BindView(id = R.id.three_rb3, click = true)
	private RelativeLayout dapeici;
	private TextView rb1;
	private FrameLayout layout;


	/**
	 * Assigned in initView; setCheckedFragment dereferences it, so no switch can happen before
	 * initView runs.
	 */
	private FragmentManager fragmentManager;
	/**
	 * frag1, frag2 and frag3 stay null until first chosen, and null means the fragment was never
	 * added to the container, which decides add versus show and which fragments hideAllFrags
	 * touches.
	 */
	private Fayinduibi frag1;
	private Yikouyi frag2;
	private Dapeici frag3;


	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_studythree);
	}

	@Override
	public void dealLogicBeforeInitView() {
		back = (ImageView) findViewById(R.id.title_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		more = (ImageView) findViewById(R.id.title_more);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new PopupwindowUtil(StudyThreeActivity.this).showPopUp(more);
			}
		});
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("练习");
	}


	@Override
	public void initView() {
		layout=(FrameLayout)findViewById(R.id.layout);
		fragmentManager = getFragmentManager();
		// A missing or unrecognised tag matches no branch, so no fragment is added and the
		// container stays empty until the user clicks one of the three entries.
		String tag = getIntent().getStringExtra("tag");

		if("fayin".equals(tag)){
			setCheckedFragment(0);
			three_rb1_tag.setVisibility(View.VISIBLE);
			three_rb2_tag.setVisibility(View.GONE);
			three_rb3_tag.setVisibility(View.GONE);
		}else if("yikouqi".equals(tag)){
			setCheckedFragment(1);
			three_rb1_tag.setVisibility(View.GONE);
			three_rb2_tag.setVisibility(View.VISIBLE);
			three_rb3_tag.setVisibility(View.GONE);
		}else if("dapeici".equals(tag)){
			setCheckedFragment(2);
			three_rb1_tag.setVisibility(View.GONE);
			three_rb2_tag.setVisibility(View.GONE);
			three_rb3_tag.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void setOnClick(int id) {
		// Each case pairs one fragment index with the single marker image left visible, matching
		// the mapping used in initView.
		switch (id) {
			case R.id.three_rb1:
				setCheckedFragment(0);
				three_rb1_tag.setVisibility(View.VISIBLE);
				three_rb2_tag.setVisibility(View.GONE);
				three_rb3_tag.setVisibility(View.GONE);
				break;
			case R.id.three_rb2:
				setCheckedFragment(1);
				three_rb1_tag.setVisibility(View.GONE);
				three_rb2_tag.setVisibility(View.VISIBLE);
				three_rb3_tag.setVisibility(View.GONE);
				break;
			case R.id.three_rb3:
				setCheckedFragment(2);
				three_rb1_tag.setVisibility(View.GONE);
				three_rb2_tag.setVisibility(View.GONE);
				three_rb3_tag.setVisibility(View.VISIBLE);
				break;
		}

	}

	/**
	 * Example trace: choosing 0 first adds frag1, choosing 1 then hides frag1 and adds frag2, and
	 * choosing 0 again hides both and shows the existing frag1, so each fragment is created once
	 * and keeps its state; any index other than 0 or 1 selects frag3.
	 */
	private void setCheckedFragment(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding runs in the same transaction as the add or show, so after commit exactly the
		// chosen fragment is visible.
		hideAllFrags(transaction);
		switch (index) {
			case 0:
				if (frag1 == null) {
					frag1 = new Fayinduibi();
					transaction.add(R.id.layout, frag1);
				} else {
					transaction.show(frag1);
				}
				break;
			case 1:
				if (frag2 == null) {
					frag2 = new Yikouyi();
					transaction.add(R.id.layout, frag2);
				} else {
					transaction.show(frag2);
				}
				break;
			default:
				if (frag3 == null) {
					frag3 = new Dapeici();
					transaction.add(R.id.layout, frag3);
				} else {
					transaction.show(frag3);
				}
				break;
		}
		transaction.commit();
	}
	/**
	 * Null fragments are skipped because they were never added, and hide needs an added fragment.
	 */
	private void hideAllFrags(FragmentTransaction transaction) {
		if (frag1 != null) {
			transaction.hide(frag1);
		}
		if (frag2 != null) {
			transaction.hide(frag2);
		}
		if (frag3 != null) {
			transaction.hide(frag3);
		}
	}


}
