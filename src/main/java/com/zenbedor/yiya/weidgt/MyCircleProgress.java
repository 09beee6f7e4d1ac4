/*
 * Draws one stroked arc that starts at the top and sweeps degree degrees clockwise.
 */
package com.zenbedor.yiya.weidgt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws an arc of {@link #degree} degrees clockwise from the top.
 */
public class MyCircleProgress extends View {

	public float degree;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyCircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF20C0E9);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a twelfth of the smaller side and the oval is inset by it. A 120 px square
		// gives a 10 px stroke and bounds 10 to 110. degree has no setter, so a change shows only
		// after an invalidate.
		float w = Math.min(getWidth(), getHeight()) / 12f;
		paint.setStrokeWidth(w);
		canvas.drawArc(new RectF(w, w, getWidth() - w, getHeight() - w), -90, degree, false, paint);
	}
}
