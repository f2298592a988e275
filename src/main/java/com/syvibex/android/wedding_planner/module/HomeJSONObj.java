package com.syvibex.android.wedding_planner.module;

/**
 * A home JSON entry type that HomeScreen only declares a list of.
 */
public class HomeJSONObj {
}
