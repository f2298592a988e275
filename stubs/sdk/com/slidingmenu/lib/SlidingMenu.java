/*
 * Stand-in for the SlidingMenu library's SlidingMenu (served by no registry): a layer over the
 * content holding a side panel (the behind view), shown or hidden without sliding. While shown,
 * the content beside it is dimmed by the fade degree and a tap there hides it; the shadow
 * drawable lines the panel's edge. With sliding disabled the panel is not shown.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Unlike the library's SlidingMenu, which slides the menu in and out with animation and lets the
 * user drag it, this stub only switches the menu's visibility in one step. setTouchModeAbove and
 * setBehindScrollScale ignore their arguments here, while the library uses them to set which
 * touches open the menu and how far the behind view scrolls relative to the content.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	private View menu;
	private boolean menuShowing;
	private boolean slidingEnabled = true;
	private int mode = LEFT;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(View view) {
		removeAllViews();
		menu = view;
		if (menu.getBackground() == null) {
			TypedValue background = new TypedValue();
			getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
			menu.setBackgroundColor(background.data);
		}
		menu.setVisibility(menuShowing ? VISIBLE : GONE);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSlidingEnabled(boolean slidingEnabled) {
		this.slidingEnabled = slidingEnabled;
	}

	public void setMode(int mode) {
		this.mode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setSecondaryShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
		invalidate();
	}

	public void showMenu() {
		if (slidingEnabled && menu != null) {
			setMenuShowing(true);
		}
	}

	public void showContent() {
		setMenuShowing(false);
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void setMenuShowing(boolean showing) {
		menuShowing = showing;
		if (menu != null) {
			menu.setVisibility(showing ? VISIBLE : GONE);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (menu != null) {
			LayoutParams params = (LayoutParams) menu.getLayoutParams();
			params.width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
			params.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (!menuShowing) {
			return;
		}
		canvas.drawColor(Math.round(fadeDegree * 255) << 24);
		super.dispatchDraw(canvas);
		if (shadowDrawable != null) {
			int edge = mode == RIGHT ? menu.getLeft() - shadowWidth : menu.getRight();
			shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!menuShowing) {
			return false;
		}
		boolean onMenu = event.getX() >= menu.getLeft() && event.getX() < menu.getRight();
		if (event.getAction() == MotionEvent.ACTION_UP && !onMenu) {
			showContent();
		}
		return true;
	}
}
