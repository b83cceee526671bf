/*
 * Shows a list of teams fetched from the server and lets the user pick one as their team, saving
 * its id and name to two private files. The options menu starts the fetch. onCreateOptionsMenu
 * stores the menu and calls run, which shows every menu item, starts an AQuery JSON request and
 * returns. AQuery later calls JSONHandleMatches, which builds team items, fills or refreshes the
 * list adapter and hides the menu items again. A click writes the chosen team to disk and then
 * redraws the list using the id read back from the file.
 */
package com.torneren.tvfotball;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.torneren.tvfotball.util.AAConfig;
import com.torneren.tvfotball.util.AAUtil;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamActivity extends Activity implements Runnable {

	/**
	 * Created with this activity as its context; its ajax call runs the team request in the
	 * background.
	 */
	private AQuery __aq = new AQuery(this);
	private Menu __menu;
	private ListView __teamsTableView;
	/**
	 * Null until the first successful load; later loads reach the same adapter through the list
	 * view.
	 */
	private AATeamItemAdapter __teamDataAdapter;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_team, menu);
		__menu = menu;
		// Starting the load here, after __menu is set, means showHideProgressView never iterates a
		// null menu.
		run();
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_team);
		getActionBar().setTitle(getString(R.string.my_team));
		
		__teamsTableView = (ListView)findViewById(R.id.match_table_view);
		__teamsTableView.setDivider(null);
		
		// Selection events are only logged; choosing a team is handled by the click listener
		// below.
		__teamsTableView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,  int position, long id) {
		        Log.i(AAUtil.logTag("Select team 1"), "onItemSelected(..., " + position + ",...) => selected: " +  __teamsTableView.getSelectedItemPosition());
		    }
		    public void onNothingSelected(AdapterView<?> parent) {
		    	Log.i(AAUtil.logTag("Select team 2"), "onNothingSelected(...) => selected: " +  __teamsTableView.getSelectedItemPosition());
		    }
		});
		
		__teamsTableView.setOnItemClickListener(
			new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				    __teamsTableView.setItemChecked(position, true);
				    AATeamItem selectedTeam = (AATeamItem)__teamsTableView.getItemAtPosition(position);
				    // The write must come before the reload, since reloadTableView reads the team
				    // id back from the saved file rather than from selectedTeam.
				    this.writeMyTeamToFile(selectedTeam);
					this.reloadTableView();
				}
				
				private void reloadTableView()
				{
					try {
						AATeamItemAdapter adapter = (AATeamItemAdapter)__teamsTableView.getAdapter();
						adapter.selectedTeamId = AAUtil.myTeamId(__teamsTableView.getContext());
						
						Log.i(AAUtil.logTag("Count before"), String.valueOf(adapter.getCount()));
						
						// Only redraws the existing rows so the adapter can mark the team matching
						// selectedTeamId; no items are added or removed.
						adapter.notifyDataSetChanged();
						
						Log.i(AAUtil.logTag("Count after"), String.valueOf(adapter.getCount()));
					}
					catch (Exception e)
					{
						Log.i(AAUtil.logTag("Some exception happens"), e.toString());
					}
				}
				
			    private void writeMyTeamToFile(AATeamItem selectedTeam)
			    {
			    	FileOutputStream fos;
			    	
					try {
						// MODE_PRIVATE replaces earlier content, so each file holds only the
						// latest choice, read back by AAUtil.myTeamId and AAUtil.myTeamName;
						// getBytes uses the platform default charset, matching the decoding there.
						fos = openFileOutput(AAConfig.K_MY_TEAM_ID_FILE_NAME, Context.MODE_PRIVATE);
				    	fos.write(selectedTeam.id.getBytes());
				    	fos.close();
				    	
				    	fos = openFileOutput(AAConfig.K_MY_TEAM_NAME_FILE_NAME, Context.MODE_PRIVATE);
				    	fos.write(selectedTeam.name.getBytes());
				    	fos.close();
					} catch (Exception e) {
						// Any failure is only logged; if it happens after the id file is written,
						// that file already holds the new team while the name file keeps the old
						// one.
						Log.i(AAUtil.logTag("Writing file exepction"), e.toString());
					}
			    }
		});
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
	
	/**
	 * Runnable entry point; it only starts the asynchronous load and returns at once.
	 */
	public void run()
	{
		asyncJson();
	}
	
	public void asyncJson() 
	/**
	 *  Called for initial JSON to data
	 */
	{
		// Makes every menu item visible while the request is outstanding; JSONHandleMatches hides
		// them again on every outcome.
		showHideProgressView(true);
		
		String url = AAConfig.URLForURI("teams_json.php");
				
		Log.i(AAUtil.logTag("Search url"), url);
		// AQuery invokes the method named by this string on this object when the request ends, so
		// renaming JSONHandleMatches or changing its parameters stops the callback.
		__aq.ajax(url, JSONObject.class, this, "JSONHandleMatches");
		Toast.makeText(this, getString(R.string.loading),Toast.LENGTH_SHORT).show();
	}
	
	@SuppressWarnings("rawtypes")
	public void JSONHandleMatches(String url, JSONObject json, AjaxStatus status) 
	/**
	 *  Callback & process each time Async JSON load finished
	 */
	{
		Log.i(AAUtil.logTag("Teams URL call"), url);
		
		// A null json means no usable response, so only the status is logged before the menu items
		// are hidden.
		if(json != null)
		{
			try {
				JSONArray teams = json.getJSONArray("teams");
				Log.i(AAUtil.logTag("Response"), teams.toString());
				
				AATeamItem[] teamDataArray = AAUtil.teamsDataFromJSON(teams);
				this.updateListViewWithTeamDataArray(teamDataArray);
				this.showHideProgressView(false);
				// Marks the row at index 1, the second team, as checked after each successful
				// load.
				__teamsTableView.setItemChecked(1, true);
			} catch (JSONException e) {
				e.printStackTrace();
				this.showHideProgressView(false);
			}
		}
		else
		{
			Log.e("Error", status.toString());
			this.showHideProgressView(false);
		}
	}
	
	private void showHideProgressView(boolean showHide)
	/**
	 *  Method to show/hide progress view when required
	 */
	{
		// Shows or hides all menu items together: true before a request, false when it ends.
		for (int i=0;i<__menu.size();++i)
		{
			__menu.getItem(i).setVisible(showHide);
			
		}
	}
	
	private void updateListViewWithTeamDataArray(AATeamItem[] array)
	{
		// The copy is used only in the refresh branch, where the adapter is refilled through
		// addAll.
		ArrayList<AATeamItem> arrayList = new ArrayList<AATeamItem>();
		for (int i=0; i<array.length; ++i)
		{
			arrayList.add(array[i]);
		}
		
		if (__teamDataAdapter == null)
		{
			// First load: the adapter is built from the array with the saved team id and then
			// attached to the list view.
			__teamDataAdapter = new AATeamItemAdapter(this, R.layout.team_name_row, array, AAUtil.myTeamId(this));
			__teamDataAdapter.notifyDataSetChanged();
			__teamsTableView.setAdapter(__teamDataAdapter);
		}
		else
		{
			try {
				// Later loads reuse the attached adapter, clearing and refilling it so the list
				// holds exactly the latest response, and re-reading the saved team id.
				AATeamItemAdapter adapter = (AATeamItemAdapter)__teamsTableView.getAdapter();
				adapter.selectedTeamId = AAUtil.myTeamId(this);
				
				Log.i(AAUtil.logTag("Count before"), String.valueOf(adapter.getCount()));
				
				adapter.clear();
				adapter.addAll(arrayList);
				adapter.notifyDataSetChanged();
				
				Log.i(AAUtil.logTag("Count after"), String.valueOf(adapter.getCount()));
			}
			catch (Exception e)
			{
				Log.i(AAUtil.logTag("Some exception happens"), e.toString());
			}

			Log.i(AAUtil.logTag("Count last"), "Las line");		
		}
	}
}
