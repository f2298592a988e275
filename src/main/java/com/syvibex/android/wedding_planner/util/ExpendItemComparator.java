/*
 * Orders payment items by amount from largest to smallest and breaks equal amounts by name in
 * ascending order; amounts 500 and 300 put the 500 item first.
 */
package com.syvibex.android.wedding_planner.util;

import com.syvibex.android.wedding_planner.module.WeddingPaymentItemBean;

import java.util.Comparator;

public class ExpendItemComparator implements Comparator<WeddingPaymentItemBean> {

	@Override
	public int compare(WeddingPaymentItemBean u1, WeddingPaymentItemBean u2) {
		return u1.getAmount() < u2.getAmount() ? 1 : (u1.getAmount() > u2.getAmount() ? -1 : u1.getName().compareTo(
			u2.getName()));
	}

}
