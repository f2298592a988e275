package com.syvibex.android.wedding_planner.module;

/**
 * Empty holder with no fields or methods, so nothing can be stored in or read from it yet.
 */
public class CityCode {
}
