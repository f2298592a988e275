/*
 * Stand-in for Baidu map SDK 2.x's MKTransitRouteResult (no registry serves it): a result type that
 * MKSearchListener names; the stand-in search never makes one.
 */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
