package com.syvibex.android.wedding_planner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.MainFragmentActivity;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.ServerTestBase;
import com.syvibex.android.wedding_planner.StartWalk;
import com.syvibex.android.wedding_planner.util.C;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(shadows = ServerTestBase.ShanghaiGeocoder.class)
public class WeddingCompereActivityTest extends ServerTestBase {
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void theHomeTabInShanghaiListsComperesPagedAndShowsOnesDetail() {
		knowLocationInShanghai();
		MainFragmentActivity home = StartWalk.main(StartWalk.leaveGuide(StartWalk.guide(StartWalk.passSplash(StartWalk.splash()))));
		waitFor(() -> C.CITY_OBJ != null);
		home.findViewById(R.id.btn_home_screen_wedding_address).performClick();
		WeddingCompereActivity comperes = next(home, WeddingCompereActivity.class);
		ListView list = (ListView) comperes.findViewById(R.id.lv_compere);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 7);
		assertTrue(server.requests().toString(), server.requests().toString().contains("catid=62, page=1"));
		comperes.findViewById(R.id.refresh_footer_content).performClick();
		waitFor(() -> list.getCount() == 8);

		list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.rl_left).performClick();
		WeddingCompereDetailActivity detail = next(comperes, WeddingCompereDetailActivity.class);
		ListView items = (ListView) detail.findViewById(R.id.lv_list);
		waitFor(() -> items.getAdapter() != null);
		assertEquals("张伟", ((TextView) items.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		detail.findViewById(R.id.ibtn_item).performClick();
		assertEquals(Intent.ACTION_CALL, shadowOf(detail).getNextStartedActivity().getAction());
		items.getChildAt(0).findViewById(R.id.tv_get_more).performClick();
		TextView desc = (TextView) next(detail, WeddingCompereDescDetailAcitivity.class).findViewById(R.id.tv_desc);
		assertTrue(desc.getText().toString().startsWith("张伟，从业"));
		items.getChildAt(1).findViewById(R.id.iv_pic).performClick();
		assertEquals("http://m.wedsite.example/compere/2003/video.html", next(detail, WeddingAddressWebViewActivity.class).getIntent().getStringExtra("url"));
	}
}
