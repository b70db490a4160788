/*
 * Launches HomeActivity under Robolectric's native graphics on a 360x640 dp screen. It waits for
 * the news list to fill, then prints every text and draws the decor view into a PNG.
 */
package com.telrorel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telrorel.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: HomeActivity under Robolectric, its texts printed and a
 * screenshot saved as target/home.png. The server replacement starts unless telrorel.server
 * already names a server.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTest {
	@Test
	public void start() throws Exception {
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final View root = activity.getWindow().getDecorView();
		// Waits until the list exists and holds more than two items, so the screenshot shows a
		// filled list rather than an empty one.
		waitUntil(() -> root.findViewById(R.id.news_listview) != null
				&& ((android.widget.ListView) root.findViewById(R.id.news_listview)).getCount() > 2);
		settle();
		for (String text : texts(root)) {
			System.out.println(text);
		}
		// The bitmap takes the decor view's laid-out width and height, and draw() paints the whole
		// window into it.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
