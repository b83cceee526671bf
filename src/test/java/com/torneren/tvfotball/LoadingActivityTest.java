package com.torneren.tvfotball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torneren.tvfotball.util.AAAppDelegate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	@Before
	public void setUp() throws Exception {
		Launch.reset();
	}

	@Test
	public void launchOpensHomeWithTheBackendsMonthMatchesAndSettings() throws Exception {
		HomescreenActivity home = Launch.home();

		assertEquals("December 2026", ((TextView) home.findViewById(R.id.month_label)).getText().toString());
		ListView list = (ListView) home.findViewById(R.id.match_table_view);
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertEquals("Rosenborg - Molde", ((AAMatchItem) list.getItemAtPosition(1)).title);
		assertEquals("http://live.server.example/scores/", AAAppDelegate.delegate().liveScoreURLString);
		assertEquals("viasat4.png", AAAppDelegate.delegate().channelImageNameForChannel("Viasat 4"));
	}

	@Test
	public void registrationIdIsStoredOnceTheBackendAnswersSuccess() throws Exception {
		Activity loading = Launch.start();

		String stored = Launch.waitFor(() -> loading.getSharedPreferences("HomescreenActivity", Context.MODE_PRIVATE)
				.getString(LoadingActivity.PROPERTY_REG_ID, null));
		assertTrue(Backend.tokens.contains(stored));
	}

	@Test
	public void settingsWithNoCategoryButtonsOrChannelsStillLoad() throws Exception {
		AAAppDelegate.delegate().defaultValuesFromJSON(new JSONObject("{\"settings\": {\"pro_app_url\": \"p\", "
				+ "\"pro_app_store_id\": \"1\", \"free_app_url\": \"f\", \"free_app_store_id\": \"2\", \"q\": \"a\", "
				+ "\"live_score_url\": \"http://live.server.example/\", \"category_buttons\": {}}, \"channels\": {}}"));

		assertEquals("http://live.server.example/", AAAppDelegate.delegate().liveScoreURLString);
	}

	@Test
	public void onAWifiOnlyDeviceWithNoWifiItSaysSoAndFetchesNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

		Activity loading = Launch.start();
		Thread.sleep(500);
		shadowOf(loading.getMainLooper()).idle();

		TextView text = (TextView) loading.findViewById(R.id.loadingTextView);
		assertEquals(loading.getString(R.string.no_internet_connection), text.getText().toString());
		assertEquals(Color.RED, text.getCurrentTextColor());
		assertEquals(View.INVISIBLE, loading.findViewById(R.id.progressBar).getVisibility());
		assertNull(shadowOf(loading).getNextStartedActivity());
		for (String request : Backend.requests) {
			assertTrue(request, request.contains("register_notification_android.php"));
		}
	}
}
