package com.torneren.tvfotball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.torneren.tvfotball.util.AAAppDelegate;
import com.torneren.tvfotball.util.AAConfig;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomescreenActivityTest {
	private HomescreenActivity home;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Launch.reset();
		home = Launch.home();
		list = (ListView) home.findViewById(R.id.match_table_view);
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			titles.add(((AAMatchItem) list.getItemAtPosition(i)).title);
		}
		return titles;
	}

	private View row(int position) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	@Test
	public void listShowsEachMatchWithItsChannelIconStarAndTheBannerBelow() throws Exception {
		assertEquals("December 2026", ((TextView) home.findViewById(R.id.month_label)).getText().toString());
		assertEquals(10, titles().size());
		View first = row(0);
		assertEquals("Rosenborg - Molde", ((TextView) first.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals("12.12 - 18:00", ((TextView) first.findViewById(R.id.date_text_view)).getText().toString());
		assertEquals("TL", ((TextView) first.findViewById(R.id.match_type_text_view)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.top_match_imageView).getVisibility());
		assertEquals(View.INVISIBLE, row(1).findViewById(R.id.top_match_imageView).getVisibility());
		assertNotEquals(((ColorDrawable) first.getBackground()).getColor(), ((ColorDrawable) row(1).getBackground()).getColor());
		Launch.waitFor(() -> Backend.requests.contains("/app/icons/tv2sport.png"));

		LinearLayout canvas = (LinearLayout) home.findViewById(R.id.app_layout_canvas);
		View banner = canvas.getChildAt(canvas.getChildCount() - 1);
		assertTrue(banner instanceof AdView);
		assertTrue(canvas.indexOfChild(list) < canvas.indexOfChild(banner));
	}

	@Test
	public void filterRulesAndTheMarkedButton() throws Exception {
		String[][] expected = {
				{"TOP", "Rosenborg - Molde", "Arsenal - Chelsea", "Barcelona - Real Madrid", "Juventus - Barcelona", "Italy - Norway"},
				{"PL", "Arsenal - Chelsea", "Liverpool - Arsenal"},
				{"VM/EM", "Norway - Spain", "Italy - Norway"},
				{"LA LI", "Barcelona - Real Madrid"},
				{"XX"}};
		for (String[] filter : expected) {
			AAMatchItem[] items = (AAMatchItem[]) Launch.behindTheCheck(home, "filterMatches", filter[0]);
			assertEquals(filter[0], filter.length - 1, items.length);
			for (int i = 0; i < items.length; i++) {
				assertEquals(filter[i + 1], items[i].title);
			}
		}
		assertEquals(10, ((AAMatchItem[]) Launch.behindTheCheck(home, "filterMatches", "ALL")).length);

		Button pl = (Button) home.findViewById(R.id.pl_button);
		Button tl = (Button) home.findViewById(R.id.tl_button);
		Launch.behindTheCheck(home, "changeFilterButtonColorBasedOnView", pl);
		assertEquals(home.getResources().getColor(R.color.app_blue_color), ((ColorDrawable) pl.getBackground()).getColor());
		assertEquals(Color.YELLOW, pl.getCurrentTextColor());
		assertEquals(Color.BLACK, ((ColorDrawable) tl.getBackground()).getColor());
		assertEquals(Color.WHITE, tl.getCurrentTextColor());
	}

	@Test
	public void theFreeAppAnswersEachGatedActionWithTheNoAccessDialog() throws Exception {
		home.findViewById(R.id.pl_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.no_access_msg), shadowOf(dialog).getMessage().toString());
		assertEquals(10, titles().size());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("market://details?id=com.torneren.tvfotball", Launch.waitFor(() -> shadowOf(home).getNextStartedActivity()).getDataString());

		for (int action : new int[] {R.id.action_search, R.id.action_my_team, R.id.action_live}) {
			dialog.dismiss();
			assertTrue(shadowOf(home).clickMenuItem(action));
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(home.getString(R.string.no_access), shadowOf(dialog).getTitle().toString());
			assertEquals(null, shadowOf(home).getNextStartedActivity());
		}
	}

	@Test
	public void reloadFromTheMenuAndTheTimerFetchTheMatchesAgain() throws Exception {
		Launch.waitFor(() -> Backend.requests.stream().filter(r -> r.contains("matches_json.php")).count() == 2);
		Backend.requests.clear();
		AAAppDelegate.delegate().matchDataArray = new AAMatchItem[0];

		assertTrue(shadowOf(home).clickMenuItem(R.id.action_reload));
		assertEquals(home.getString(R.string.loading), ShadowToast.getTextOfLatestToast());
		Launch.waitFor(() -> AAAppDelegate.delegate().matchDataArray.length == 10);
		assertTrue(Backend.requests.get(0).contains("/matches_json.php"));

		long timers = timerThreads();
		ActivityController<HomescreenActivity> another = Robolectric.buildActivity(HomescreenActivity.class).setup();
		assertEquals(timers + 1, timerThreads());
		another.recreate();
		Launch.waitFor(() -> timerThreads() == timers + 1);
		another.pause().stop().destroy();
		Launch.waitFor(() -> timerThreads() == timers);
		assertNull(HomescreenActivity.currentInstance());
	}

	private static long timerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void myTeamModeListsOnlyTheSavedTeamsMatches() throws Exception {
		for (String[] file : new String[][] {{AAConfig.K_MY_TEAM_ID_FILE_NAME, "2"}, {AAConfig.K_MY_TEAM_NAME_FILE_NAME, "Molde"}}) {
			try (FileOutputStream out = home.openFileOutput(file[0], Context.MODE_PRIVATE)) {
				out.write(file[1].getBytes());
			}
		}
		Launch.behindTheCheck(home, "toggleMyTeamMode");
		Launch.waitFor(() -> titles().size() == 1);
		assertEquals("Rosenborg - Molde", titles().get(0));
		assertTrue(Backend.requests.get(Backend.requests.size() - 1).endsWith("team_pk_id=2"));
		TextView teamName = (TextView) home.findViewById(R.id.my_team_text_view);
		assertEquals("Molde", teamName.getText().toString());
		assertTrue(teamName.isShown());
		((LinearLayout) home.findViewById(R.id.parent_canvas)).getChildAt(1).performClick();
		assertEquals(MyTeamActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.deleteFile(AAConfig.K_MY_TEAM_ID_FILE_NAME);
		Launch.behindTheCheck(home, "toggleMyTeamMode");
		Launch.waitFor(() -> titles().size() == 10);
		assertFalse(teamName.isShown());
		Launch.behindTheCheck(home, "toggleMyTeamMode");
		assertEquals(MyTeamActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuPagesOpenInfoLiveRateAndLikeUs() throws Exception {
		assertTrue(shadowOf(home).clickMenuItem(R.id.action_info));
		assertEquals(AAWebViewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(home.getString(R.string.app_name), AAWebViewActivity.TITLE);
		assertEquals("http://appinfo.example/app/info/", AAWebViewActivity.URL);

		Launch.behindTheCheck(home, "showLiveScore");
		assertEquals(AAWebViewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(home.getString(R.string.app_name) + " - Live", AAWebViewActivity.TITLE);
		assertEquals("http://live.server.example/scores/", AAWebViewActivity.URL);

		assertTrue(shadowOf(home).clickMenuItem(R.id.action_rate));
		assertEquals("market://details?id=com.torneren.tvfotball", shadowOf(home).getNextStartedActivity().getDataString());

		assertTrue(shadowOf(home).clickMenuItem(R.id.action_like_us));
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.facebook.com/examplepage", web.getDataString());
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(home.getPackageManager()).installPackage(facebook);
		assertTrue(shadowOf(home).clickMenuItem(R.id.action_like_us));
		assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("fb://"));
		assertFalse(home.isFinishing());
	}
}
