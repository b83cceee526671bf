/*
 * Holds app-wide settings and lookup lists in one eagerly created instance reached through
 * delegate(). defaultValuesFromJSON copies store links, ids and a live score URL from the
 * response's "settings" object. It then turns "category_buttons" and the top-level "channels"
 * object into lists of one-entry maps sorted by key. channelImageNameForChannel later looks up a
 * channel's image name in that list. All fields are public and shared by every caller.
 */
package com.torneren.tvfotball.util;

import android.util.Log;

import com.torneren.tvfotball.AAMatchItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AAAppDelegate {
	
	private static AAAppDelegate appDelegate = new AAAppDelegate();
	
	public	String					month;
	public	String 					proAppStoreURLStr;
	public	String 					proAppStoreID;
	public	String 					freeAppStoreURLStr;
	public	String 					freeAppStoreID;
	public	String 					adMobID;
	public	String 					liveScoreURLString;
	
	public	AAMatchItem[]			matchDataArray;
	/**
	 * Each map holds exactly one key/value pair, so firstKey() is that entry's key.
	 */
	public	ArrayList<TreeMap>		categoryButtonTitles;
	public	ArrayList<TreeMap>		channels;
	
	private AAAppDelegate() {
		this.categoryButtonTitles = new ArrayList<TreeMap>();
		this.channels = new ArrayList<TreeMap>();
	}
	
	public static AAAppDelegate delegate()
	{
		return appDelegate;
	}

	public void defaultValuesFromJSON(JSONObject json)
	/**
	 *  Method to set application specific default values from JSON result
	 */
	{
		// A missing key or wrong type throws JSONException, which is swallowed: fields assigned
		// before the failure keep their new values and all later steps are skipped.
		try {
			JSONObject jsonObject = json.getJSONObject("settings");
			
			this.proAppStoreURLStr = jsonObject.getString("pro_app_url");
			this.proAppStoreID = jsonObject.getString("pro_app_store_id");
			this.freeAppStoreURLStr = jsonObject.getString("free_app_url");
			this.freeAppStoreID = jsonObject.getString("free_app_store_id");
			this.adMobID = jsonObject.getString("q");
			this.liveScoreURLString = jsonObject.getString("live_score_url");
			
			Log.i("Jordan:Ad mob id", this.adMobID + " convert base64 to normal");
			
			JSONObject categoryButtonTitles = jsonObject.getJSONObject("category_buttons");
			
			JSONArray keys = categoryButtonTitles.names();
			for (int i=0; keys != null && i<keys.length(); ++i)
			{
				String key = keys.getString(i);
				String val = categoryButtonTitles.getString(key);
				
				TreeMap<String,String> valuePairs = new TreeMap<String,String>();
				valuePairs.put(key, val);
				Collections.unmodifiableSortedMap(valuePairs);
				
				// Entries are appended to the existing list, so a second call leaves duplicates.
				this.categoryButtonTitles.add(valuePairs);
			}
			
			// Case-insensitive order by key, e.g. keys "pl", "CL", "Em" sort to "CL", "Em", "pl".
			Collections.sort(this.categoryButtonTitles, new Comparator<TreeMap>() {
			     public int compare(TreeMap s1, TreeMap s2) {
			         return s1.firstKey().toString().compareToIgnoreCase(s2.firstKey().toString());
			     }
			});
			
			JSONObject channels = json.getJSONObject("channels");
			
			keys = channels.names();
			for (int i=0; keys != null && i<keys.length(); ++i)
			{
				String key = keys.getString(i);
				String val = channels.getString(key);
				
				TreeMap<String,String> valuePairs = new TreeMap<String,String>();
				valuePairs.put(key, val);
				Collections.unmodifiableSortedMap(valuePairs);
				
				this.channels.add(valuePairs);
			}
			
			Collections.sort(this.channels, new Comparator<TreeMap>() {
			     public int compare(TreeMap s1, TreeMap s2) {
			         return s1.firstKey().toString().compareToIgnoreCase(s2.firstKey().toString());
			     }
			});
		} catch (JSONException e) {
		}
	}
	
    public final String channelImageNameForChannel(String channelName)
	{
    	// Returns an empty string when no channel name matches exactly (case-sensitive), or when
    	// channels has not been filled yet.
    	String imageName = "";
    	for (TreeMap channelData : this.channels)
    	{
    		String name = channelData.firstKey().toString();
    		if (name.equals(channelName))
    		{
				imageName = (String)channelData.get(channelName);
    			break;
    		}
    	}
    	
		return imageName;
	}
}
