package com.torneren.tvfotball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here: launches it from its launcher activity against the backend stand-in,
 * prints the home screen's month and rows as they show, and saves a picture of that screen to
 * target/home-screen.png. Run it with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Launch.reset();
		HomescreenActivity home = Launch.home();
		ListView list = (ListView) home.findViewById(R.id.match_table_view);
		Launch.waitFor(() -> {
			for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
				ImageView icon = (ImageView) list.getChildAt(i).findViewById(R.id.imgIcon);
				if (icon == null || icon.getDrawable() == null) {
					return false;
				}
			}
			return list.getChildCount() > list.getHeaderViewsCount();
		});

		System.out.println(((TextView) home.findViewById(R.id.month_label)).getText());
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			System.out.println(text(row, R.id.txtTitle) + " | " + text(row, R.id.date_text_view) + " | "
					+ text(row, R.id.match_type_text_view)
					+ (row.findViewById(R.id.top_match_imageView).getVisibility() == View.VISIBLE ? " | TOP" : ""));
		}

		View screen = home.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/home-screen.png");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
