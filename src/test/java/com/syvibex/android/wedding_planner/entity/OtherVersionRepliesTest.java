/*
 * Feeds JSON replies to the product list screen through the server, and straight to the parser of
 * three result classes, checking what each keeps from replies with missing, empty or fractional
 * parts.
 */
package com.syvibex.android.wedding_planner.entity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.syvibex.android.wedding_planner.ProductTypeActivity;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.ServerTestBase;
import com.syvibex.android.wedding_planner.refresh.widgets.PullToRefreshListView;
import com.syvibex.android.wedding_planner.standin.StandInServer;

import org.junit.Test;

/** The other version's replies as its screens receive them (VcyberAfinal hands the body to parser). */
public class OtherVersionRepliesTest extends ServerTestBase {
	/**
	 * Registers the reply before opening the screen, because the screen requests its products on
	 * start; the menu entity goes in as a JSON string extra.
	 */
	private ListView productList(String reply) {
		server.on("api.wedding-planner.example", "/shopping/products", "", req -> StandInServer.Reply.json(JsonParser.parseString(reply)));
		ProductTypeActivity products = open(ProductTypeActivity.class,
				new Intent().putExtra("MENUTYPEENTITY", "{\"title\":\"婚纱摄影\",\"url\":\"photo\",\"desc\":\"\"}"));
		return ((PullToRefreshListView) products.findViewById(R.id.rs_listview)).getRefreshableView();
	}

	@Test
	public void productListShowsFractionalPricesAndAReplyWithoutItemsShowsNone() {
		ListView list = productList("{\"status\":200,\"items\":[{\"id\":1007,\"pName\":\"中式婚纱摄影套系7\",\"price\":{\"default\":4199.5}}]}");
		// One product gives three rows; position 1 is the product, and its fractional default
		// price must be kept as shown.
		waitFor(() -> list.getCount() == 3);
		assertEquals("￥4199.5", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.fx_item_price)).getText().toString());

		// A reply without an items array must still build a list whose last row shows the no-more
		// text in its first child.
		ListView empty = productList("{\"status\":200,\"total\":0}");
		String noMore = empty.getContext().getString(R.string.pull_to_refresh_no_more);
		waitFor(() -> noMore.equals(((TextView) ((ViewGroup) empty.getAdapter().getView(empty.getCount() - 1, null, empty)).getChildAt(0)).getText().toString()));
	}

	@Test
	public void discoveryGoodsWithoutDataKeepTheirPlaceAndTheOthersTheirItems() {
		IJDiscoveryGoodsResult result = new IJDiscoveryGoodsResult();
		// The first item has no data array; it must keep its place with an empty list instead of
		// being dropped.
		result.parser("{\"status\":200,\"items\":[{\"id\":1,\"title\":\"精选\"},{\"id\":2,\"data\":[{\"items\":"
				+ "[{\"title\":\"头纱\",\"cover\":[\"http://img.planner.example/1.jpg\"]}]}]}]}");
		assertEquals(2, result.getmList().size());
		assertEquals(0, result.getmList().get(0).getmList().size());
		assertEquals("头纱", result.getmList().get(1).getmList().get(0).getTitle());
	}

	@Test
	public void bannersOfEveryBlockAreKept() {
		IjieWBBannerResult result = new IjieWBBannerResult();
		// Banners from two blocks, three in all, must be flattened in order into one list.
		result.parser("{\"status\":200,\"message\":\"\",\"items\":[{\"data\":[{\"items\":[{\"title\":\"春\",\"cover\":[\"a.jpg\"]}]},"
				+ "{\"items\":[{\"title\":\"夏\",\"cover\":[\"b.jpg\"]}]}]},{\"data\":[{\"items\":[{\"title\":\"秋\",\"cover\":[\"c.jpg\"]}]}]}]}");
		assertEquals(3, result.getBannerList().size());
		assertEquals("春", result.getBannerList().get(0).getTitle());
	}

	@Test
	public void aMenuReplyWithoutSubItemsGivesAnEmptyMenu() {
		IjieWBMenuResult result = new IjieWBMenuResult();
		// Here items is an object, not an array; the status is still read and the menu comes back
		// empty.
		result.parser("{\"status\":200,\"items\":{\"title\":\"值得买\"}}");
		assertEquals(200, result.getStatus());
		assertEquals(0, result.getmList().size());
	}
}
