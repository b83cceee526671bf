package com.torneren.tvfotball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.torneren.tvfotball.util.AAConfig;
import com.torneren.tvfotball.util.AAUtil;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTeamActivityTest {

	@Before
	public void setUp() throws Exception {
		Launch.reset();
	}

	private static int tick(ListView list, int position) {
		return list.getAdapter().getView(position, null, list).findViewById(R.id.selected_cell_image).getVisibility();
	}

	@Test
	public void listsTheTeamsTicksTheSavedOneAndSavesATappedTeam() throws Exception {
		HomescreenActivity home = Launch.home();
		try (FileOutputStream out = home.openFileOutput(AAConfig.K_MY_TEAM_ID_FILE_NAME, Context.MODE_PRIVATE)) {
			out.write("3".getBytes());
		}
		home.changeMyTeam(null);
		MyTeamActivity picker = Robolectric.buildActivity(MyTeamActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.match_table_view);
		Launch.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		Field menu = MyTeamActivity.class.getDeclaredField("__menu");
		menu.setAccessible(true);
		assertFalse(((Menu) menu.get(picker)).getItem(0).isVisible());
		assertEquals("Arsenal", ((AATeamItem) list.getItemAtPosition(2)).name);
		assertEquals(View.VISIBLE, tick(list, 2));
		assertEquals(View.INVISIBLE, tick(list, 1));

		list.performItemClick(null, 1, 1);
		assertEquals("2", AAUtil.myTeamId(picker));
		assertEquals("Molde", AAUtil.myTeamName(picker));
		assertEquals(View.VISIBLE, tick(list, 1));
		assertEquals(View.INVISIBLE, tick(list, 2));

		Launch.behindTheCheck(home, "toggleMyTeamMode");
		ListView matches = (ListView) home.findViewById(R.id.match_table_view);
		Launch.waitFor(() -> matches.getAdapter().getCount() == matches.getHeaderViewsCount() + 1);
		assertEquals("Rosenborg - Molde", ((AAMatchItem) matches.getItemAtPosition(1)).title);
	}
}
