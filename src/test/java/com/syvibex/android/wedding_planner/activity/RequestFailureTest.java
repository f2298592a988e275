/*
 * Each test makes one request on the StandInServer answer with a 500, opens the screen that sends
 * it, and waits until the screen has dealt with the failure. Routes are matched by host pattern,
 * path and operation name. They are set before the screen starts, so the first request already
 * fails.
 */
package com.syvibex.android.wedding_planner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.ServerTestBase;
import com.syvibex.android.wedding_planner.module.UserData;
import com.syvibex.android.wedding_planner.standin.StandInServer;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.LoginUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Screens whose request fails close their loading dialog. */
public class RequestFailureTest extends ServerTestBase {
	@Test
	public void aCommentListThatFailsToLoadClosesItsDialog() {
		C.CITY_CODE = "sh";
		server.on("*.local.example", "/api/index.php", "getCommentList", req -> StandInServer.Reply.error(500, "down"));
		open(CommentListActivity.class, new Intent().putExtra("goods_id", "1001"));
		// Requiring the request in the log keeps this from passing on a dialog that closed before
		// loading began.
		waitFor(() -> server.requests().toString().contains("getCommentList") && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aCommentThatFailsToBeSentClosesTheDialogAndSaysSo() {
		C.CITY_CODE = "sh";
		UserData user = new UserData();
		user.setUserId("1001");
		user.setTMPAUTHTIX("exp=20991231&userId=1001&sign=7f3a9c");
		// Storing a user id and ticket through LoginUtil lets the comment screen send as a
		// logged-in user.
		LoginUtil.UpdateDataForUser(user);
		server.on("*.my.wedsite.example", "/api/comment", "", req -> StandInServer.Reply.error(500, "down"));
		AddCommentActivity add = open(AddCommentActivity.class, new Intent().putExtra("goods_id", "1001"));
		((RatingBar) add.findViewById(R.id.add_comment_rating)).setRating(4);
		((EditText) add.findViewById(R.id.tv_comment)).setText("光线很好");
		// Presses the screen's header action to send the four-star comment.
		actionItem(add);
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		// After the failure the screen stays open rather than finishing.
		assertEquals(false, add.isFinishing());
	}

	@Test
	public void anAlbumWhosePicturesFailToLoadClosesItsDialog() {
		// Routed on an exact host, unlike the wildcard hosts above.
		server.on("cms.local.example", "/index.php", "show_atlas", req -> StandInServer.Reply.error(500, "down"));
		open(OutDoorSceneImageListActivity.class, new Intent().putExtra("id", "501").putExtra("catid", "17"));
		waitFor(() -> server.requests().toString().contains("show_atlas") && !ShadowDialog.getLatestDialog().isShowing());
	}
}
