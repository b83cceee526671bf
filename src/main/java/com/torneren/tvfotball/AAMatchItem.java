package com.torneren.tvfotball;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one listed match. It is filled field by field or parsed from a JSON object with keys
 * image, home_team, away_team, date, time, category, is_highlighted, channel and link.
 */
public class AAMatchItem {
	public String imageName;
	public String channelName;
	public String title;
	public String date;
	public String time;
	public String category;
	public boolean isHighlighted;
	public String categoryURL;
	public JSONObject jsonObject;
	
	public AAMatchItem() {
		
	}
	
	public AAMatchItem(String imgName, String cName, String title, String date, String time, String categ, boolean isHigh, String catURL) {
		super();
		this.imageName = imgName;
		this.channelName = cName;
		this.title = title;
		this.date = date;
		this.time = time;
		this.category = categ;
		this.isHighlighted = isHigh;
		this.categoryURL = catURL;
	}
	
	public AAMatchItem(JSONObject matchObject) {
		// getString throws if a key is missing. Fields read before that key keep their values, and
		// the rest stay null. jsonObject is assigned first, so it is always kept.
		try {
			this.jsonObject = matchObject;
			this.imageName = matchObject.getString("image");
			// For example, home_team "A" and away_team "B" give the title "A - B".
			this.title = matchObject.getString("home_team") + " - " + matchObject.getString("away_team");
			this.date = matchObject.getString("date");
			this.time = matchObject.getString("time");	
						
		    String catName = matchObject.getString("category");
		    // The comparison ignores case, so "La Liga" and "LA LIGA" both get the shortened
		    // label.
		    if (catName.toLowerCase().equals("la liga")) catName = "La li";
		    this.category = catName;				   
		    
		    // Only the exact string "0" means false. Any other value, including "1" or an empty
		    // string, becomes true.
		    String isHig = matchObject.getString("is_highlighted");
		    if (isHig.equals("0"))
		    		isHig = "false";
		    else 
		    		isHig = "true";	
		    
		    this.isHighlighted = Boolean.parseBoolean(isHig);
			this.channelName = matchObject.getString("channel");
			this.categoryURL = matchObject.getString("link");
		} catch (JSONException e) {
			System.out.println("Jordan: Exception happens" + e.toString());
			e.printStackTrace();
		}
	}
}
