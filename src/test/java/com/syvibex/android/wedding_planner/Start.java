/*
 * Walks the program's first start the way StartWalk does: it sets the phone's location, lets the
 * splash pass, turns through the three guide pages, leaves the guide and waits on the main screen
 * for its city. After each of these screens, show() draws the window into a bitmap at the fixed
 * size given by @Config, saves it as a numbered PNG and prints a line for it. Native graphics mode
 * is what lets the drawing produce real pixels.
 */
package com.syvibex.android.wedding_planner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.syvibex.android.wedding_planner.util.C;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): runs the program from its launcher with the stand-in server, a
 * phone in Shanghai on a first run, printing each screen it shows and saving it under
 * target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServerTestBase.ShanghaiGeocoder.class)
public class Start extends ServerTestBase {
	/**
	 * Counts the screens saved so far; it numbers both the files and the printed lines.
	 */
	private int shown;

	@Test
	public void start() throws Exception {
		// The location has to exist before the main screen looks up its city, so that the
		// ShanghaiGeocoder shadow answers with Shanghai.
		knowLocationInShanghai();
		MainActivity splash = StartWalk.splash();
		show("splash", splash);
		Intent next = StartWalk.passSplash(splash);
		GuidePageActivity guide = StartWalk.guide(next);
		// Pages 0 to 2 of the pager are printed as guide pages 1 to 3.
		for (int page = 0; page < 3; page++) {
			StartWalk.showGuidePage(guide, page);
			show("guide page " + (page + 1), guide);
		}
		MainFragmentActivity main = StartWalk.main(StartWalk.leaveGuide(guide));
		// The city is set later, on the looper, so its name is read only after it arrives; reading
		// it earlier would dereference null.
		waitFor(() -> C.CITY_OBJ != null);
		show("main screen, home tab (" + C.CITY_OBJ.getCity().getName() + ")", main);
	}

	private void show(String name, Activity activity) throws Exception {
		shown++;
		View root = activity.getWindow().getDecorView().getRootView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// For example, the first guide page is the second screen shown, so it is saved as
		// 02-GuidePageActivity.png.
		File file = new File("target/screens", String.format("%02d-%s.png", shown, activity.getClass().getSimpleName()));
		// Creates target/screens on the first run.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen " + shown + ": " + name + " -> " + file);
	}
}
