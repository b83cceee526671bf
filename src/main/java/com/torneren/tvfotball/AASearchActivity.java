package com.torneren.tvfotball;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.torneren.tvfotball.util.AAConfig;
import com.torneren.tvfotball.util.AAUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a live match search. Each non-empty change in the SearchView sends a JSON request carrying
 * the text and the selected scope. AQuery calls JSONHandleMatches by name, which turns the
 * "matches" array into AAMatchItems through AAUtil and refills the list adapter. The options menu
 * items act as a busy indicator, shown while a request is pending and hidden when it ends. The
 * scope buttons change the scope and search again. A static field exposes the live instance from
 * onPostCreate until onDestroy.
 */
public class AASearchActivity extends Activity
                                      implements SearchView.OnQueryTextListener, Runnable {
	
	/**
	 * This is cleared in onDestroy only if it still points to this instance, so a newer instance
	 * is not wiped out by an older one's destroy.
	 */
	private static AASearchActivity __currentInstance = null;
	protected SearchView            __searchView;
	private ListView 			    __matchesTableView;
	private AAMatchItemAdapter      __matchDataAdapter;
	/**
	 * Scope 1, 2 or 3, sent as the cat parameter. It starts at 1.
	 */
	private int                     __selectedScope = 1;
	private Button __sc1;
	private Button __sc2;
	private Button __sc3;
	private AQuery __aqForRefresh = new AQuery(this);
	private Menu __menu;
	public static AASearchActivity currentInstance() {
		return __currentInstance;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_activity_menu, menu);
		// showHideProgressView reads this menu, so it must not run before this method has stored
		// it.
		__menu = menu;
		showHideProgressView(false);
		return super.onCreateOptionsMenu(menu);
	}
	
	private void showHideProgressView(boolean showHide) {
		// Every item in the menu is toggled together, so the whole menu serves as the progress
		// indicator.
		for(int i = 0; i < __menu.size(); i++) {
			MenuItem item = __menu.getItem(i);
			item.setVisible(showHide);
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_search_activity);
		
		setProgressBarIndeterminate(true);
		setProgressBarIndeterminateVisibility(false);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		
		__searchView = (SearchView)findViewById(R.id.search_view);
		__searchView.setFocusable(true);
		// The search field opens expanded and focused, ready for typing.
		__searchView.setIconified(false);
		__searchView.requestFocusFromTouch();
		__sc1 = (Button)findViewById(R.id.sc1);
		__sc2 = (Button)findViewById(R.id.sc2);		
		__sc3 = (Button)findViewById(R.id.sc3);
		__matchesTableView = (ListView)findViewById(R.id.match_table_view);		
		__matchesTableView.setDivider(null);
		
		__searchView.setOnQueryTextListener(this);
	}
	
	public boolean onQueryTextChange (String newText) {
		// TextUtils.isEmpty covers both null and "". Clearing the text sends no request and hides
		// the progress items. A request already sent can still arrive and refill the list.
		if (TextUtils.isEmpty(newText) || newText.equals("")) {
			showHideProgressView(false);
		    __searchView.clearFocus();
			__searchView.setEnabled(false);
			return false;
		} else {
			__searchView.setEnabled(true);
	        // run is called directly on this thread. Every keystroke sends its own request, and
	        // the list shows whichever response is handled last.
	        this.run();  	
	        return true;		
		}	
		
	}
	
	public boolean onQueryTextSubmit (String query) {
		// Returning false leaves submit handling to the SearchView itself.
		return false;
	}
	
	/**
	 * The first call creates the adapter from the list. Later calls reuse the ListView's adapter,
	 * replacing its contents with clear and addAll.
	 */
	private void updateMatchTableWithDataArray(AAMatchItem[] dataArray) {
			List<AAMatchItem> list = new ArrayList<AAMatchItem>();		
			for (int i = 0; i < dataArray.length; i++) {
				list.add(dataArray[i]);
			}
			
			if (__matchDataAdapter == null) {
				__matchDataAdapter = new AAMatchItemAdapter(this, 
    			R.layout.match_listview_item_row, list);
    	
				// With this set, clear and addAll each notify the ListView as they change the
				// data.
				__matchDataAdapter.setNotifyOnChange(true);
				__matchesTableView.setAdapter(__matchDataAdapter);
			} else {
				// Any failure is logged and swallowed, leaving the list as it was when the failure
				// happened.
				try {
					AAMatchItemAdapter adapter = (AAMatchItemAdapter)__matchesTableView.getAdapter();
					Log.i(AAUtil.logTag("Count before"), String.valueOf(adapter.getCount()));
				    adapter.clear();
					adapter.addAll(list);
					adapter.notifyDataSetChanged();
					Log.i(AAUtil.logTag("Count after"), String.valueOf(adapter.getCount()));
				} catch (Exception e) {
					Log.i(AAUtil.logTag("Some exception happens"), e.toString());
				}
				Log.i(AAUtil.logTag("Count last"), "Las line");
			}
		
	}

	public void run() {
		asyncJson(__searchView.getQuery().toString());
	}
	
	public void asyncJson(String query) {	
		// The query is percent-encoded. For example, "a b" with scope 2 appends
		// "&string=a%20b&cat=2".
		String urlString = AAConfig.URLForURI("search_json.php") + "&string=" + Uri.encode(query) + "&cat=" + __selectedScope;
		Log.i(AAUtil.logTag("Search url"), urlString);
		showHideProgressView(true);
		// AQuery finds the callback by its method name, so renaming JSONHandleMatches breaks
		// delivery.
		__aqForRefresh.ajax(urlString, JSONObject.class, this, "JSONHandleMatches");      	
    }
	
	public void JSONHandleMatches(String url, JSONObject json, AjaxStatus status) {

	    Log.i(AAUtil.logTag("URL call"), url);
	    
		if(json != null){
			try {
	            // Both "month" and "matches" must be present. If either is missing, the
	            // JSONException skips the update but still hides the progress items.
	            String month = (String) json.get("month");
	            JSONArray allMatchesArray = json.getJSONArray("matches");
				updateMatchTableWithDataArray(AAUtil.matchDataFromJSON(
						allMatchesArray));
				showHideProgressView(false);
            } catch (JSONException e) {
            	e.printStackTrace();
            	showHideProgressView(false);
            }
        } else {
           // A null json means the request failed. The status is logged and the indicator is
           // hidden.
           Log.e("Error", status.toString());
           showHideProgressView(false);
        }
		
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The instance becomes visible to currentInstance only after onCreate has finished.
		__currentInstance = this;
	}
	
	@Override
	protected void onDestroy() {
		if (__currentInstance == this) {
			__currentInstance = null;
		}
		super.onDestroy();
	}
	
	public void selfDestruct(View view) {
		// The clicked button's id picks the scope and turns that button yellow while the other two
		// turn white. Any other id leaves the scope unchanged.
		switch (view.getId()) {
		case R.id.sc1:
			__selectedScope = 1;
			__sc1.setTextColor(getResources().getColor(R.color.app_yellow_color));
			__sc2.setTextColor(Color.WHITE);
			__sc3.setTextColor(Color.WHITE);
			break;
		case R.id.sc2:
			__selectedScope = 2;
			__sc1.setTextColor(Color.WHITE);
			__sc2.setTextColor(getResources().getColor(R.color.app_yellow_color));
			__sc3.setTextColor(Color.WHITE);
			break;
		case R.id.sc3:
			__selectedScope = 3;
			__sc1.setTextColor(Color.WHITE);
			__sc2.setTextColor(Color.WHITE);
			__sc3.setTextColor(getResources().getColor(R.color.app_yellow_color));
			break;	

		default:
			break;
		}
		
		// Unlike onQueryTextChange, this searches again even when the query text is empty.
		run();
	}
}
