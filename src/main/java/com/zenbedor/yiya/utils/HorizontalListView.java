/*
 * Builds one child per adapter item when the adapter is set, measures each at its natural width
 * and lays them in a row from x = 0. Scrolling uses the view's own scrollX, clamped to the
 * measured content width. A move of more than 10 px from the down point is taken from the
 * children, so short taps still reach them and become item clicks.
 */
package com.zenbedor.yiya.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays the adapter's views side by side, scrolls by dragging and reports item clicks.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private float lastX;
	private int contentWidth;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter a) {
		adapter = a;
		removeAllViewsInLayout();
		scrollTo(0, 0);
		// Every item view is built here at once, with no recycling; setAdapter is the only place
		// children are created, so later adapter changes need another setAdapter call.
		for (int i = 0; i < a.getCount(); i++) {
			final int position = i;
			View v = a.getView(i, null, this);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View child) {
					performItemClick(child, position, adapter.getItemId(position));
				}
			});
			LayoutParams lp = v.getLayoutParams();
			addViewInLayout(v, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
		}
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = 0, h = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			// An unspecified width lets each child report its natural width; the height follows
			// the parent spec and the child's height param.
			c.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, 0, c.getLayoutParams().height));
			w += c.getMeasuredWidth();
			h = Math.max(h, c.getMeasuredHeight());
		}
		contentWidth = w;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			c.layout(x, 0, x + c.getMeasuredWidth(), c.getMeasuredHeight());
			x += c.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) lastX = e.getX();
		return e.getAction() == MotionEvent.ACTION_MOVE && Math.abs(e.getX() - lastX) > 10;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int max = Math.max(0, contentWidth - getWidth());
		// The drag delta moves scrollX within [0, contentWidth - width]. For example, with content
		// 900, view 300 and scrollX 580, a finger moving 50 px left gives 630, which is clamped to
		// 600.
		scrollTo((int) Math.min(max, Math.max(0, getScrollX() + lastX - e.getX())), 0);
		lastX = e.getX();
		return true;
	}
}
