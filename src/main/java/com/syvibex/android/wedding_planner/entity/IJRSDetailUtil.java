package com.syvibex.android.wedding_planner.entity;

import com.syvibex.android.wedding_planner.module.ShowDetailPic;

/**
 * One picture of an atlas with its caption, the same as the main version's ShowDetailPic.
 */
public class IJRSDetailUtil extends ShowDetailPic {
}
