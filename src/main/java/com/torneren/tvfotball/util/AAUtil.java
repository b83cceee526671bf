/*
 * Shared helpers for checking network availability with a toast, showing a simple error dialog and
 * turning JSON arrays into match and team items. It also builds log tags and reads back the saved
 * team id and name. The two readers pair with MyTeamActivity, which writes those files under the
 * same AAConfig names. Both readers return an empty string when the file cannot be read.
 */
package com.torneren.tvfotball.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.torneren.tvfotball.AAMatchItem;
import com.torneren.tvfotball.AATeamItem;

import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AAUtil {

	public static final boolean networkStatusForContext(Context theContext, boolean openAlert)
	/**
	 *  Method to get the current network status
	 */
	{
		// Returns false only when neither Wi-Fi nor mobile is available; a toast naming the result
		// is shown in every case.
		boolean status = true;
		
		ConnectivityManager cm;
	    NetworkInfo wifi;
	    NetworkInfo mobile;

	    cm = (ConnectivityManager) theContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

	    // getNetworkInfo returns null on devices without that network type.
	    if (wifi != null && wifi.isAvailable()) {
	        Toast.makeText(theContext, "Connected to Wifi", Toast.LENGTH_LONG).show();
	    } else if (mobile != null && mobile.isAvailable()) {
	        Toast.makeText(theContext, "Connected to Mobile 3G ", Toast.LENGTH_LONG).show();
	    } else {
	        Toast.makeText(theContext, "No Network ", Toast.LENGTH_LONG).show();
	        status = false;
	    }
	    
	    return status;
	}

	public static final void errorAlertForContext(Context theContext, String title, String message)
	/**
	 *  Generic method to display error alert
	 */
	{
        // The button's listener does nothing; clicking it just lets the dialog close.
        new AlertDialog.Builder(theContext)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
        .show();
	}
	
	public static final AAMatchItem[] matchDataFromJSON(JSONArray matchesJsonArray)
	/**
	 *  Create match data items from JSON result; stops at the first invalid item
	 */
	{
		int count = matchesJsonArray.length();
	    // Sized to the full JSON length before parsing, so the result always has count slots even
	    // when parsing stops early.
	    AAMatchItem[] matchDataArray = new AAMatchItem[count];
	    
		for (int i=0; i<count; ++i)
		{
			try 
			{
				JSONObject matchJsonObject = matchesJsonArray.getJSONObject(i);
				AAMatchItem aMatch = new AAMatchItem(matchJsonObject);
				matchDataArray[i] = aMatch;
			} catch (JSONException e) {
				e.printStackTrace();				
				Log.e(AAUtil.logTag("match data error"), e.toString());			
				// Leaves the failing slot and all later ones null: with 5 entries and the third
				// invalid, indices 0 and 1 hold items and 2 to 4 are null.
				break;
			}
		}
		
		return matchDataArray;
	}	
	
	public static final AATeamItem[] teamsDataFromJSON(JSONArray teamsJsonArray)
	/**
	 *  Create team data items from JSON result; stops at the first invalid item
	 */
	{
		int count = teamsJsonArray.length();
	    // Same layout as matchDataFromJSON: one slot per JSON entry, with slots from the first
	    // failing entry onward left null.
	    AATeamItem[] teamDataArray = new AATeamItem[count];
	    
		for (int i=0; i<count; ++i)
		{
			try 
			{
				JSONObject teamJsonObject = teamsJsonArray.getJSONObject(i);
				AATeamItem aTeam = new AATeamItem(teamJsonObject);
				teamDataArray[i] = aTeam;
			} catch (JSONException e) {
				e.printStackTrace();				
				Log.e(AAUtil.logTag("match data error"), e.toString());			
				break;
			}
		}
		
		return teamDataArray;
	}
	
    public static final String logTag(String formatStr)
	/**
	 *  Method to return traceable name for log messages
	 */
	{
		// Prefixes a fixed app label to formatStr, so every log line from the app can be filtered
		// by one tag prefix.
		return "com.torneren.tvfotball/com.torneren.tvfotball.dev " + formatStr;
	}
	
    public static final String myTeamId(Context context)
	/**
	 *  Method to get the saved my team id
	 */
	{
    	// Stays empty if no team has been saved yet or any read error occurs, since every
    	// exception is caught and only logged.
    	String refId = "";
    	
    	try
    	{
	    	FileInputStream fis = context.openFileInput(AAConfig.K_MY_TEAM_ID_FILE_NAME);
		    StringBuffer fileContent = new StringBuffer("");
	
		    int n;
		    // The buffer holds the whole file, so the loop normally reads once; an empty file
		    // gives a zero-length buffer, read returns 0 and the result stays empty.
		    byte[] buffer = new byte[(int)fis.getChannel().size()];
		    while ((n = fis.read(buffer)) > 0) {
		        // Decodes with the platform default charset, matching the getBytes() used when
		        // MyTeamActivity writes the file.
		        fileContent.append(new String(buffer, 0, n));
		    }
		    fis.close();
		    
		    refId = fileContent.toString();    	
    	}
    	catch (Exception e)
	    {
	    	Log.i(AAUtil.logTag("Reading file exception"), e.toString());
	    }
    	
    	Log.i(AAUtil.logTag("My tam"), refId);

    	
		return refId;
	}

    public static final String myTeamName(Context context)
	/**
	 *  Method to get the saved my team name
	 */
	{
    	// Same reading steps as myTeamId, but on the name file; returns an empty string when
    	// nothing was saved.
    	String refId = "";
    	
    	try
    	{
	    	FileInputStream fis = context.openFileInput(AAConfig.K_MY_TEAM_NAME_FILE_NAME);
		    StringBuffer fileContent = new StringBuffer("");
	
		    int n;
		    byte[] buffer = new byte[(int)fis.getChannel().size()];
		    while ((n = fis.read(buffer)) > 0) {
		        fileContent.append(new String(buffer, 0, n));
		    }
		    fis.close();
		    
		    refId = fileContent.toString();    	
    	}
    	catch (Exception e)
	    {
	    	Log.i(AAUtil.logTag("Reading file exception"), e.toString());
	    }

    	return refId;
	}
}
