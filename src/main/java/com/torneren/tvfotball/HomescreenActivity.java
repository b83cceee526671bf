/*
 * Shows a month's match list in a ListView and lets category buttons filter it. The list comes
 * either from the shared match array left by the loading screen or from the matches of the user's
 * chosen team. Data flows from asyncJson, which picks one of two endpoints by the static my-team
 * flag, into JSONHandleMatches. That handler stores the parsed array in the AAAppDelegate
 * singleton and passes it to updateMatchTableWithMonthAndDataArray. A Timer started in
 * onPostCreate repeats the fetch through the static current-instance reference, and onDestroy
 * cancels it and clears that reference. The category filters and several menu actions first pass
 * through __hasAccess, which may show a dialog instead of acting.
 */
package com.torneren.tvfotball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.torneren.tvfotball.util.AAAppDelegate;
import com.torneren.tvfotball.util.AAConfig;
import com.torneren.tvfotball.util.AAUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomescreenActivity extends Activity{
	
	
	/**
	 * Set in onPostCreate and read by the reload timer and dialog callbacks; it holds whichever
	 * instance was created last, until that one is destroyed.
	 */
	private static HomescreenActivity __currentInstance = null;
	private ListView __matchesTableView;
	protected Menu __menu;
	private AAMatchItem[] __matchDataArray;
	private String __month;
	private TextView __monthLabel;
	private TextView __myTeamLabel;
	/**
	 * Holds only children of button_canvas whose class is exactly Button or ImageButton.
	 * Subclasses are left out, so such views keep their colours when a filter is chosen.
	 */
	private ArrayList<View> __categoryButtons = new ArrayList<View>();
	/**
	 * Separate AQuery instances serve the all-matches request and the my-team request. Both are
	 * built from this activity during field initialisation, before onCreate runs.
	 */
	private AQuery __aqForRefresh = new AQuery(this);
	private AQuery __aqForMyTeam = new AQuery(this);
	/**
	 * Static, so the chosen mode outlives this activity. It decides what a newly created instance
	 * loads in onCreate and what each timer fetch requests.
	 */
	private static boolean __isMyTeamSelected = false;
	
	public static HomescreenActivity currentInstance(){
		
		return __currentInstance;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.main_activity_actions, menu);
	    // Kept so the inflated action items stay reachable after the menu is built.
	    __menu = menu;
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.activity_homescreen);
	    	    
	    LinearLayout buttonParentView = (LinearLayout) findViewById(R.id.button_canvas);
	
	    for (int i=0; i<buttonParentView.getChildCount(); i++) {
	    	View child = buttonParentView.getChildAt(i);
	        if (child.getClass().equals(Button.class) || child.getClass().equals(ImageButton.class)) {
	        	__categoryButtons.add(child);
	        }
	        
	    }
	    	    
	    this.__monthLabel = (TextView)this.findViewById(R.id.month_label);
	    this.__matchesTableView = (ListView) this.findViewById(R.id.match_table_view);
	    this.__matchesTableView.setDivider(null);
	    LayoutInflater inflater = getLayoutInflater();
	    View header = inflater.inflate(R.layout.match_table_header,this.__matchesTableView,false);
	    // Added as a non-selectable header, so it takes position 0 in the list. Its inner canvas
	    // starts hidden; highlightMyTeamButton shows it with the team name in my-team mode.
	    this.__matchesTableView.addHeaderView(header,null,false);
	    View relativeLayout = header.findViewById(R.id.parent_canvas);
	    relativeLayout.setVisibility(View.GONE);
	    this.__tableHeaderView = relativeLayout;
	    this.__myTeamLabel = (TextView)relativeLayout.findViewById(R.id.my_team_text_view);
	    
        
        
	    // Outside my-team mode the table is filled at once from the data the loading screen
	    // stored. In my-team mode it stays empty until the team's matches arrive. The timer
	    // started in onPostCreate also fetches straight away, so a second request follows.
	    if(!__isMyTeamSelected) {
	    	this.updateMatchTableWithMonthAndDataArray(AAAppDelegate.delegate().month, AAAppDelegate.delegate().matchDataArray);
	    } else {
	    	this.asyncJson();
	    }
	}
	
	
	private Timer __reloadTimer;

	/**
	 * Starts a fixed-rate reload with no initial delay, so one fetch happens at once. The Timer is
	 * cancelled in onDestroy.
	 */
	protected void automaticReLoader() {
		
		__reloadTimer = new Timer();
		long begin = 0L;
		// reload every three minutes
        long timeinterval = AAConfig.K_REFRESH_TIMER_MINS * 60 * 1000L;
		__reloadTimer.scheduleAtFixedRate(new TimerTask()  
        {
                public void run() 
                {
                	// Runs on the Timer's own thread. It goes through the static reference rather
                	// than the enclosing instance, so it reaches whichever activity registered
                	// last.
                	HomescreenActivity.currentInstance().asyncJson();
                }
        }, begin, timeinterval);
	}
	
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Assigned before the timer is started, so the first, immediate timer run finds this
		// instance.
		__currentInstance = this;
		// set the repetition listener
		this.automaticReLoader();
		this.addAdView();
	}
	
	/**
	 * The ad is paused before the superclass pause and destroyed before the superclass destroy;
	 * adView and the reload timer are null until onPostCreate runs.
	 */
	public void onPause() {
		if(this.adView != null){
			this.adView.pause();
		}
		super.onPause();
	}
	
	public void onResume() {
		super.onResume();
		if(this.adView != null){
			this.adView.resume();
		}
	}
	
	public void onDestroy() {
		if(this.adView != null){
			this.adView.destroy();
		}
		if(__reloadTimer != null){
			__reloadTimer.cancel();
		}
		// Clears the reference only if no later instance has replaced it, so a newer activity
		// keeps receiving timer and dialog calls.
		if(__currentInstance == this){
			__currentInstance = null;
		}
		super.onDestroy();
	}
	
	private AdView adView;
	private void addAdView() {
		
		if("free".equals("free")) {
			// The banner is appended as the last child of app_layout_canvas, and the ad request is
			// built with a test device id.
			this.adView = new AdView(this);
		    this.adView.setAdUnitId("YOUR_AD_UNIT_ID");
		    this.adView.setAdSize(AdSize.BANNER);
		    LinearLayout layout = (LinearLayout)findViewById(R.id.app_layout_canvas);
		    layout.addView(this.adView);
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID")
			    .build();
		    this.adView.loadAd(adRequest);
		}
	}
	
    private View __tableHeaderView;
    private AAMatchItemAdapter __matchDataAdapter;
	

	/**
	 * Copies the array's entries into a new list, so the adapter never holds the caller's array.
	 * The first call creates the adapter and binds it to the list view. Later calls replace its
	 * contents in place, then refresh the my-team header and action tint. The first call leaves
	 * those untouched, so the header stays hidden until a second update.
	 */
	private void updateMatchTableWithMonthAndDataArray(String month, AAMatchItem[] dataArray){		
		
		this.__monthLabel.setText(month);
		
		ArrayList<AAMatchItem> list = new ArrayList<AAMatchItem>();

		for (int i = 0; i < dataArray.length; i++) {
			list.add(dataArray[i]);
		}

		if(this.__matchDataAdapter == null) {
			this.__matchDataAdapter = new AAMatchItemAdapter(this, R.layout.match_listview_item_row, list);
	
			// Assign adapter to ListView
			this.__matchesTableView.setAdapter(this.__matchDataAdapter);
			
		    this.__matchDataAdapter.notifyDataSetChanged();
		    
		} else {
			try {
				this.__matchDataAdapter.clear();
			    this.__matchDataAdapter.addAll(list);
			    this.__matchDataAdapter.notifyDataSetChanged();
			} catch(Exception e) {
				// A failure while swapping contents is only logged, and the adapter keeps whatever
				// state it had reached.
				Log.i(AAUtil.logTag("Some exception happens"), e.toString());
			}
		    this.highlightMyTeamButton();
		}

	}
	
	
	/**
	 * The handler is named by string and found by reflection, so JSONHandleMatches must stay
	 * public with exactly this parameter list. In my-team mode the stored team id is appended as
	 * the team_pk_id parameter.
	 */
	public void asyncJson() {
		
		if(!__isMyTeamSelected) {
			__aqForRefresh.ajax(AAConfig.URLForURI("matches_json.php"), JSONObject.class, this, "JSONHandleMatches");
		} else {
			String id = AAUtil.myTeamId(this);
			__aqForMyTeam.ajax(AAConfig.URLForURI("my_team_matches_json.php") + "&team_pk_id=" + id, JSONObject.class, this, "JSONHandleMatches");
		}
		
    }
	
	/**
	 * Handles responses from both endpoints. The month goes only to the label, while the parsed
	 * array replaces the shared AAAppDelegate array, so later category filters work on these
	 * matches. A null json means the request failed, and only the status is logged. A missing key
	 * or a non-array matches value ends in the JSONException branch with the table unchanged.
	 */
	public void JSONHandleMatches(String url, JSONObject json, AjaxStatus status) {
    	
    	Log.i(AAUtil.logTag("URL call"), url);
    	if(json != null){
          Log.i(AAUtil.logTag("Response"), json.toString());
          try {
			String monthValue = (String)json.get("month");
        	
        	JSONArray matches = json.getJSONArray("matches");
        	
        	AAMatchItem[] dataArray = AAUtil.matchDataFromJSON(matches);
        	AAAppDelegate.delegate().matchDataArray = dataArray;
        	this.updateMatchTableWithMonthAndDataArray(monthValue, dataArray);
          } catch (JSONException e) {
			e.printStackTrace();
		  }
        }else{            
        	
            // ajax error, show error code
        	Log.e("Error", status.toString());
        }
        

    }
	
	
	/**
	 * Gives the pressed view the app blue background and every other collected button a black one.
	 * Only exact Button instances get text colours: yellow for the chosen one and white for the
	 * rest.
	 */
	private void changeFilterButtonColorBasedOnView(View view) {
        for (View but : this.__categoryButtons) {
        	if(but.equals(view)) {	
        		but.setBackgroundColor(getResources().getColor(R.color.app_blue_color));
	        	if(but.getClass().equals(Button.class)) {
	        		((Button)but).setTextColor(Color.YELLOW);
	        	}
	        	
        	} else {
        		
            	but.setBackgroundColor(Color.BLACK);
            	if(but.getClass().equals(Button.class)) {
	        		((Button)but).setTextColor(Color.WHITE);
	        	}
        	}
        }
        
	}
	
	
	
	
	/**
	 * Click handler for the category buttons; nothing happens when __hasAccess returns false. The
	 * view id maps to a category caption, and unknown ids fall back to the all-matches caption.
	 * filterMatches then builds the subset from the shared array. In my-team mode an empty subset
	 * opens a dialog and returns before any colour or table change. Outside that mode an empty
	 * subset is shown as an empty table.
	 */
	public void selfDestruct(View view) {
		
		if(this.__hasAccess()) {
			String caption = AAConfig.k_All;
			switch (view.getId()) {
			case R.id.tl_button:
				caption = AAConfig.k_TL;
				break;
			case R.id.pl_button:
				caption = AAConfig.k_PL;
				break;
			case R.id.sea_button:
				caption = AAConfig.k_SEA;
				break;
			case R.id.lali_button:
				caption = AAConfig.k_Laliga;
				break;
			case R.id.cl_button:
				caption = AAConfig.k_CL;
				break;
			case R.id.vm_button:
				caption = AAConfig.k_VMEM;
				break;
			case R.id.fav_Button:
				caption = AAConfig.k_Star;
				break;
			default:
				break;
			}
			AAMatchItem[] items = this.filterMatches(caption);
			if(__isMyTeamSelected) {
				if(items.length  == 0) {
					new AlertDialog.Builder(this)
				    .setTitle(this.getString(R.string.no_match))
				    .setMessage(this.getString(R.string.your_team) + " " + AAUtil.myTeamName(this) + " " + this.getString(R.string.does_not_have_any_match_in) + " " + caption)
				    .setPositiveButton(this.getString(R.string.Okay), new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				        }
				     })
				     .setNegativeButton(this.getString(R.string.turn_off_my_team), new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) { 
					        	// The negative button toggles my-team mode off through
					        	// toggleMyTeamMode, since the flag is true at this point.
					        	__currentInstance.toggleMyTeamMode();
					        }
					     })
				     .show();
					return;
				}
			}
			
			this.changeFilterButtonColorBasedOnView(view);
			// The label keeps the shared month value whichever category is chosen.
			this.updateMatchTableWithMonthAndDataArray(AAAppDelegate.delegate().month, items);
		}
	}
	
	public void changeMyTeam(View view){
		Log.i(AAUtil.logTag("Change my team"),"my team");
		__openMyTeamList();
	}
	
	/**
	 * For the all caption this returns the shared array itself, with no copy. The star caption
	 * keeps highlighted items. Any other caption keeps items whose upper-cased category equals it;
	 * for example, an item category of "pl" matches a caption "PL". The VM/EM caption also
	 * collects items whose upper-cased category equals either the VM or the EM value. Matches keep
	 * their original order.
	 */
	private AAMatchItem[] filterMatches(String category) {
		ArrayList<AAMatchItem> matchesList = new ArrayList<AAMatchItem>();
		AAMatchItem[] filteredList;
		if(category.equals(AAConfig.k_All)) {
			filteredList = AAAppDelegate.delegate().matchDataArray;
		} else {
			if(category.equals(AAConfig.k_Star)) {
				
				for (int i=0; i< AAAppDelegate.delegate().matchDataArray.length ; i++) {
			    	AAMatchItem item = AAAppDelegate.delegate().matchDataArray[i];
			    	if(item.isHighlighted) {
			    		matchesList.add(item);
			    	}
			    }
				
			} else {
				
				for (int i=0; i< AAAppDelegate.delegate().matchDataArray.length ; i++) {
			    	AAMatchItem item = AAAppDelegate.delegate().matchDataArray[i];
			    	if(item.category.toUpperCase().equals(category)) {
			    		matchesList.add(item);
			    	} 
			    	
			    	if((category.equals(AAConfig.k_VMEM)) && (item.category.toUpperCase().equals(AAConfig.k_VM) || item.category.toUpperCase().equals(AAConfig.k_EM))) {
			    		matchesList.add(item);
			    	}
			    }
			}
	    
			// The list is copied into an array of exactly its size, so an empty result gives a
			// zero-length array rather than null.
			filteredList = new AAMatchItem[matchesList.size()];
		    
		    int c = 0;
		    for (AAMatchItem item : matchesList) {
		    	filteredList[c] = item;
		    	c += 1;
		    }
		}
	    
	    
		return filteredList;
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        // Search, the my-team toggle and live score pass through __hasAccess; reload, rate,
	        // like and info do not. Each handled id returns true whether or not access was
	        // granted.
	        case R.id.action_search:
	        	if(this.__hasAccess()) {
	        		this.openSearch();
	        	}
	            return true;
	        case R.id.action_my_team:
	        	if(this.__hasAccess()) {
        			this.toggleMyTeamMode();
        		}
	             return true;
	        case R.id.action_reload:
	        	// Reload fetches whatever the current mode points to, just as a timer run does.
	        	Toast.makeText(this, this.getString(R.string.loading), Toast.LENGTH_LONG).show();
	        	this.asyncJson();
	            return true;
	        case R.id.action_live:
	        	if(this.__hasAccess()) {
	        		this.showLiveScore();
	        	}
	            return true;
	        case R.id.action_rate:
	        	rateApp();
	            return true;
	        case R.id.action_like_us:
	        	openFBPage();
	            return true;
	        case R.id.action_info:
	        	showInfo();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	
	private void __openMyTeamList(){
		Intent intent = new Intent(this,  MyTeamActivity.class);
		startActivity(intent);
	}
	
	/**
	 * findViewById finds the action's view only while it is shown in the action bar. Otherwise the
	 * lookup returns null and nothing is tinted.
	 */
	private void tintMyTeamAction(boolean selected) {
		View actionView = this.findViewById(R.id.action_my_team);
		if(actionView != null){
			if(selected){
				actionView.setBackgroundColor(getResources().getColor(R.color.app_blue_color));
			} else {
				actionView.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}
	
	
	/**
	 * Flips the static mode flag and refetches. Turning the mode on with no stored team (an empty
	 * id or "0") opens the team list instead of fetching. The flag is still left true, so the next
	 * fetch of any kind asks the team endpoint with whatever id is stored by then.
	 */
	private void toggleMyTeamMode() {
		String id = AAUtil.myTeamId(this);
		
		if(__isMyTeamSelected == false) {
			__isMyTeamSelected = true;
			
			if(id.equals("") || id.equals("0") || id.length() == 0) {
				__openMyTeamList();
				return;
			}
		} else {
			__isMyTeamSelected = false;
		}
		Toast.makeText(this, this.getString(R.string.loading), Toast.LENGTH_SHORT).show();
    	this.asyncJson();
	}
	
	private void showInfo(){
		
		Locale locale = Locale.getDefault();
		Log.i(AAUtil.logTag("Language"), locale.getDisplayLanguage());
		
		// The web screen reads its title and URL from static fields, so both are set before the
		// activity starts.
		AAWebViewActivity.TITLE = this.getString(R.string.app_name);
		AAWebViewActivity.URL = "http://appinfo.example/app/info/";
	    Intent intent = new Intent(this,  AAWebViewActivity.class);
		startActivity(intent);
	}
	
	
	private void showLiveScore() {
		AAWebViewActivity.TITLE = this.getString(R.string.app_name) + " - Live";
		// The live URL comes from the settings the loading screen stored.
		AAWebViewActivity.URL = AAAppDelegate.delegate().liveScoreURLString;
	    Intent intent = new Intent(this,  AAWebViewActivity.class);
		startActivity(intent);
		
	}
	
	private void rateApp(){
		String packageName = getPackageName();
		Log.i(AAUtil.logTag("Package name"), packageName);
		// Opens the store listing for this package through a market: URI.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}
	
	private void openFBPage() {
		
		String facebookUrl = "https://www.facebook.com/examplepage";
		
		// getPackageInfo throws when the app package is not installed, and the catch then opens
		// the web page instead. Any failure while starting the app link also lands in that catch.
		try {
		    getPackageManager().getPackageInfo("com.facebook.katana", 0); 
		    String FACEBOOK_URL = "fb://profile/000000000000000";
            
            // Open the page in the Facebook app when it is installed
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL)));
		} catch (Exception e) { 
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
			startActivity(intent);
		}
		
	}
	
	
	/**
	 * Called only after the adapter exists, since it ends by notifying it. In my-team mode it
	 * shows the header canvas with the stored team name; otherwise it hides it.
	 */
	private void highlightMyTeamButton() {
		
		this.tintMyTeamAction(__isMyTeamSelected);
		
		if(__isMyTeamSelected) {
			this.__tableHeaderView.setVisibility(View.VISIBLE);
			this.__myTeamLabel.setText(AAUtil.myTeamName(this));
		} else {
			this.__tableHeaderView.setVisibility(View.GONE);
		}
		
	    this.__matchDataAdapter.notifyDataSetChanged();
	}
	
	
	private void openSearch() {
		Intent intent = new Intent(this,  AASearchActivity.class);
		startActivity(intent);
	}
	
	/**
	 * When its condition holds, this shows a dialog and returns false; the dialog's negative
	 * button opens a store page. Otherwise it returns true with no dialog. Callers run their
	 * action only on true.
	 */
	private boolean __hasAccess() {
		boolean access = true;
		if("free".equals("free")) {
			access = false;
			new AlertDialog.Builder(this)
		    .setTitle(this.getString(R.string.no_access))
		    .setMessage(this.getString(R.string.no_access_msg))
		    .setPositiveButton(this.getString(R.string.Okay), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) { 
		        }
		     })
		     .setNegativeButton(this.getString(R.string.download_now), new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) { 
			        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.torneren.tvfotball")));
			        }
			     })
		     .show();
		    return access;
		}
		return access;
	}
	
}
