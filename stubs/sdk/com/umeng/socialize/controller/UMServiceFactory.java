/*
 * Stand-in for Umeng social's UMServiceFactory (the SDK is served by no registry): each call
 * gives a new share service.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
