/*
 * Stand-in for Umeng social's SwitchButton widget (the SDK is served by no registry): a plain
 * check box, used from layout XML.
 */
package com.umeng.socialize.view.wigets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class SwitchButton extends CheckBox {
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
