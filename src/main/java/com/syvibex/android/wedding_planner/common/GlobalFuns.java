package com.syvibex.android.wedding_planner.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.syvibex.android.wedding_planner.util.CommonUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

/**
 * Small shared helpers: app version, MD5, input checks, prices and menu icon addresses.
 */
public class GlobalFuns {
	/** The installed version name, e.g. "5.1.0"; empty when it cannot be read. */
	public static String getAppVersion(Context context) {
		try {
			return CommonUtil.getVersionName(context, context.getPackageName());
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The MD5 of the UTF-8 text as 32 lowercase hex digits. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** An 11-digit mobile number starting with 1. */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		return phoneNumber.matches("1[3-9]\\d{9}");
	}

	/** 6 to 16 letters and digits. */
	public static boolean isPwdValid(String password) {
		return password.matches("[A-Za-z0-9]{6,16}");
	}

	/** 2 to 16 Chinese characters, letters, digits or underscores. */
	public static boolean isNicknameValid(String nickname) {
		return nickname.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]{2,16}");
	}

	/** The price with at most two decimals and no trailing zeros, e.g. 99.5 or 120. */
	public static String formatPrice(double price) {
		return new DecimalFormat("0.##").format(price);
	}

	public static String getRSMenuIconUrl(String py) {
		return "http://img.planner.example/cms/tags/" + py + ".png";
	}
}
