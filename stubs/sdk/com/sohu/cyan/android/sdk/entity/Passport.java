/*
 * Stand-in for Sohu Cyan's Passport entity (the SDK is served by no registry): a comment
 * author.
 */
package com.sohu.cyan.android.sdk.entity;

public class Passport {
	public String nickname;
}
