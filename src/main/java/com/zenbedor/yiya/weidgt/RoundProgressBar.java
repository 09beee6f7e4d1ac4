/*
 * Reads colors, widths, max, text visibility and style from XML attributes once, then draws a
 * background ring, an optional centered percent label and a progress arc from the top. setMax and
 * setProgress store a value and post an invalidate, so callers may use them off the UI thread.
 * onDraw derives everything else from width, max and progress.
 */
package com.zenbedor.yiya.weidgt;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenbedor.yiya.R;

/**
 * A ring with the progress drawn over it as an arc (or a filled sector) and optional percent text.
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int roundColor, progressColor, textColor;
	private final float roundWidth, textSize;
	private final boolean textShown, fill;
	private int max, progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		progressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textShown = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		// Style value 1 selects the filled sector; any other value gives the ring arc, and only
		// that mode draws the text.
		fill = a.getInt(R.styleable.RoundProgressBar_style, 0) == 1;
		a.recycle();
	}

	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		// Progress is capped at the max current at call time; a later setMax does not re-cap it.
		this.progress = Math.min(progress, max);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Center and radius come from the width alone, so the drawing expects a square view; the
		// radius is inset by half the stroke so the ring stays inside.
		float c = getWidth() / 2f, r = c - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(c, c, r, paint);
		// Integer percent: max 300 with progress 100 gives 33, which draws a 118.8° sweep. A max
		// of 0 or less gives 0 instead of dividing.
		int percent = max > 0 ? 100 * progress / max : 0;
		if (textShown && !fill) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = percent + "%";
			canvas.drawText(text, c - paint.measureText(text) / 2, c + textSize / 2, paint);
		}
		paint.setStyle(fill ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(progressColor);
		canvas.drawArc(new RectF(c - r, c - r, c + r, c + r), -90, 360f * percent / 100, fill, paint);
	}
}
