/*
 * Adds single-finger long-press detection to a Baidu MapView without changing its normal touch
 * handling. Each touch event passes through handleLongpress before the map sees it. A down event
 * starts a one-second Timer, and moving too far, lifting the finger or adding a second pointer
 * cancels it. When the timer fires, the listener is called on the view's thread through post with
 * the down coordinates.
 */
package com.syvibex.android.wedding_planner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.MapView;

import java.util.Timer;
import java.util.TimerTask;

public class PositionMapView extends MapView {
	/**
	 * Delay in milliseconds before a held press counts as long.
	 */
	static final int LONGPRESS_THRESHOLD = 1000;
	/**
	 * Compared against the squared movement in pixels, so the allowed radius is about 14 pixels.
	 */
	static final int MOVABLE_REGION = 200;
	
	private PositionMapView mThis = this;
	private Timer longpressTimer = new Timer();
	private OnSingleLongClickListener longPressListener;
	private float mLastMotionX;
	private float mLastMotionY;

	public PositionMapView(Context arg0, AttributeSet arg1) {
		super(arg0, arg1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		handleLongpress(evt);
		return super.onTouchEvent(evt);
	}

	private void handleLongpress(MotionEvent evt) {
		float eventY = evt.getY();
		float eventX = evt.getX();
		// Any multi-touch event cancels a pending press, so pinch gestures never fire it.
		if (evt.getPointerCount() > 1) {
			longpressTimer.cancel();
		} else {
			if (evt.getAction() == MotionEvent.ACTION_DOWN) {
				mLastMotionX = eventX;
				mLastMotionY = eventY;

				// A fresh Timer is needed for each press because a cancelled Timer cannot schedule
				// again.
				longpressTimer = new Timer();
				longpressTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						// The listener is checked on the timer thread and the callback is posted
						// so it runs on the view's thread; its boolean result is ignored.
						if (longPressListener != null)
							mThis.post(new Runnable() {
								@Override
								public void run() {
									longPressListener.onLongClick(mThis,
											mLastMotionX, mLastMotionY);
								}
							});
					}
				}, LONGPRESS_THRESHOLD);
			}

			if (evt.getAction() == MotionEvent.ACTION_MOVE) {
				// Example: moving 10 px right and 10 px down gives 200, which is not above the
				// limit, so the press survives; moving 11 and 10 gives 221 and cancels it.
				int deltaX = (int) (eventX - mLastMotionX);
				int deltaY = (int) (eventY - mLastMotionY);

				// Moving too far (squared distance) cancels the pending long press
				if ((deltaX * deltaX + deltaY * deltaY) > MOVABLE_REGION) {
					longpressTimer.cancel();
				}
			}

			if (evt.getAction() == MotionEvent.ACTION_UP) {
				longpressTimer.cancel();
			}
		}
	}

	public void setOnSingleLongPressListener(OnSingleLongClickListener listener) {
		this.longPressListener = listener;
	}

	public interface OnSingleLongClickListener {
		boolean onLongClick(View v, float x, float y);
	}
}
