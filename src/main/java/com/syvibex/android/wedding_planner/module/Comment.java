package com.syvibex.android.wedding_planner.module;

/**
 * One comment; time is seconds and score a number, both as text.
 */
public class Comment {
	private String member_name;
	private String comment;
	/**
	 * time and score are text, so parse them before comparing; as text, "9" sorts after "10".
	 */
	private String time;
	private String score;
	
	public String getMember_name() {
		return member_name;
	}
	public String getComment() {
		return comment;
	}
	public String getTime() {
		return time;
	}
	public String getScore() {
		return score;
	}
}
