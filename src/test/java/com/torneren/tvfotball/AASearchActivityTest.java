package com.torneren.tvfotball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class AASearchActivityTest {
	private AASearchActivity search;
	private SearchView query;
	private ListView list;
	private MenuItem progress;

	@Before
	public void setUp() throws Exception {
		Launch.reset();
		HomescreenActivity home = Launch.home();
		Launch.behindTheCheck(home, "openSearch");
		search = Robolectric.buildActivity(AASearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		query = (SearchView) search.findViewById(R.id.search_view);
		list = (ListView) search.findViewById(R.id.match_table_view);
		progress = shadowOf(search).getOptionsMenu().getItem(0);
		Backend.requests.clear();
	}

	private void waitForCount(int count) throws InterruptedException {
		Launch.waitFor(() -> !progress.isVisible() && list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	private String title(int position) {
		return ((AAMatchItem) list.getItemAtPosition(position)).title;
	}

	@Test
	public void eachQueryChangeSearchesAndListsTheResults() throws Exception {
		query.setQuery("arsenal", false);
		assertTrue(progress.isVisible());
		waitForCount(3);
		assertEquals("Arsenal - Chelsea", title(0));
		assertEquals("Arsenal - Bayern", title(2));
		assertTrue(Backend.requests.get(0).endsWith("/search_json.php?app_type=free&version=Android-1.0&string=arsenal&cat=1"));

		query.setQuery("rosenborg", false);
		waitForCount(2);
		assertEquals("Rosenborg - Molde", title(0));
	}

	@Test
	public void anEmptyQuerySearchesNothing() throws Exception {
		query.setQuery("molde", false);
		waitForCount(1);
		Backend.requests.clear();

		query.setQuery("", false);
		Thread.sleep(300);
		Launch.waitFor(() -> !progress.isVisible());
		assertTrue(Backend.requests.isEmpty());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void aScopeButtonMarksItselfAndSearchesAgainInThatScope() throws Exception {
		query.setQuery("eurosport", false);
		Launch.waitFor(() -> Backend.requests.size() == 1 && !progress.isVisible());
		ListAdapter teams = list.getAdapter();
		assertTrue(teams == null || teams.getCount() == 0);

		Button channel = (Button) search.findViewById(R.id.sc2);
		channel.performClick();
		waitForCount(2);
		assertEquals("Norway - Spain", title(0));
		assertTrue(Backend.requests.get(1).endsWith("&string=eurosport&cat=2"));
		assertEquals(search.getResources().getColor(R.color.app_yellow_color), channel.getCurrentTextColor());
		assertEquals(Color.WHITE, ((Button) search.findViewById(R.id.sc1)).getCurrentTextColor());
		assertFalse(progress.isVisible());
	}
}
