package com.torneren.tvfotball;

import android.util.Log;

import com.torneren.tvfotball.util.AAUtil;

import org.json.JSONException;
import org.json.JSONObject;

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
	
	public AATeamItem(JSONObject matchObject) {
		try {
			this.jsonObject = matchObject;
			this.id = matchObject.getString("id");
			this.name = matchObject.getString("name");
		} catch (JSONException e) {
			Log.i(AAUtil.logTag("JSON Exception"), e.toString());
			e.printStackTrace();
		}
	}
}
