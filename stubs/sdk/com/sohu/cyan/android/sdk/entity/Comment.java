/*
 * Stand-in for Sohu Cyan's Comment entity (the SDK is served by no registry): a comment's text,
 * author and source.
 */
package com.sohu.cyan.android.sdk.entity;

public class Comment {
	public String content;
	public Passport passport;
	public String from;
}
