package com.torneren.tvfotball;

import android.util.Log;

import com.torneren.tvfotball.util.AAUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a team's id and name, set directly or read from the JSON keys "id" and "name". If a key is
 * missing, the exception is logged and any field not yet read stays null.
 */
public class AATeamItem {
	public String id;
	public String name;
	public JSONObject jsonObject;
	
	public AATeamItem() {
		
	}
	
	public AATeamItem(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}
	
	public AATeamItem(JSONObject teamObject) {
		try {
			this.jsonObject = teamObject;
			this.id = teamObject.getString("id");
			this.name = teamObject.getString("name");
		} catch (JSONException e) {
			Log.i(AAUtil.logTag("JSON Exception"), e.toString());
			e.printStackTrace();
		}
	}
}
