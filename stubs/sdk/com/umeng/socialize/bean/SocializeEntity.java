/*
 * Stand-in for Umeng social's SocializeEntity (the SDK is served by no registry): the share
 * record handed to SnsPostListener.onComplete.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
