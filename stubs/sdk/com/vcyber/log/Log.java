/*
 * Stand-in for the vcyber helpers' Log (served by no registry): writes to android.util.Log.
 */
package com.vcyber.log;

public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
