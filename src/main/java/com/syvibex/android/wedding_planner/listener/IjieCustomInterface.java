package com.syvibex.android.wedding_planner.listener;

/**
 * Told which item of a list was tapped.
 */
public interface IjieCustomInterface {
	void iJieDo(int position);
}
