/*
 * Caches a comment row's nickname, source and content text views.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.widget.TextView;

class CommentsViewHolder {
	TextView nickname;
	TextView source;
	TextView content;

}
