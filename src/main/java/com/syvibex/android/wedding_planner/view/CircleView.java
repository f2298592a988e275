package com.syvibex.android.wedding_planner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a circle filled with the paint colour, as large as the view allows, in its centre.
 */
public class CircleView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * No invalidate here, so the new colour shows at the next draw.
	 */
	public void setPaintColor(int color) {
		mPaint.setColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side, so the circle touches the nearer edges. Before
		// layout both sides are 0 and nothing shows.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
	}
}
