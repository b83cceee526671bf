/*
 * Holds fixed server addresses, app settings, saved-file names and category codes, and builds
 * request and image URLs from them. ImageURLForChannel reads AAAppDelegate's channel list, so it
 * gives a full image path only after those settings are loaded.
 */
package com.torneren.tvfotball.util;

public final class AAConfig {
 
	public static final String	K_SERVER_URL 								= "http://api.server.example/football/prod/";
	public static final String 	K_IMAGE_SERVER 								= "http://images.server.example/app/icons/";
	public static final int 	K_REFRESH_TIMER_MINS 						= 3;
	public static final String  K_APP_VERSION								= "Android-1.0";
	public static final String	K_PAID_APP_TYPE								= "paid";
	public static final String	K_FREE_APP_TYPE								= "free";
	/**
	 * Sent as the app_type query value by URLForURI.
	 */
	public static final String	K_APP_TYPE									= K_FREE_APP_TYPE;
	public static final String  K_MY_TEAM_ID_FILE_NAME						= "__MY_TEAM_DATA_ID_NAME__.txt";
	public static final String	K_MY_TEAM_NAME_FILE_NAME					= "__MY_TEAM_NAME_FILE_NAME__.txt";
	public static final String	K_ADMOB_ID									= "YOUR_ADMOB_ID";
	
	public static final String  k_All										= "ALL";
	public static final String 	k_Star 										= "TOP";
	public static final String 	k_Laliga 									= "LA LI";
	public static final String 	k_CL		 								= "CL";
	public static final String 	k_PL 										= "PL";
	public static final String 	k_SEA 										= "SE.A";
	public static final String 	k_TL 										= "TL";
	public static final String 	k_EM 										= "EM";
	public static final String 	k_VM 										= "VM";
	public static final String 	k_VMEM 										= "VM/EM";
	
	private AAConfig() {
	}
		
	public static String URLForURI(String uri)
	/**
	 *  Method to return full URL
	 */
	{
		// E.g. "teams_json.php" becomes the server base followed by
		// "teams_json.php?app_type=free&version=Android-1.0"; uri is appended as is, before the
		// added query string.
		return K_SERVER_URL + uri + "?app_type="+K_APP_TYPE+"&version="+K_APP_VERSION;
	}

	public static String ImageURLForChannel(String uri)
	/**
	 *  Method to return channel image URL
	 */
	{
		// When the channel is unknown the looked-up name is empty and the result is just
		// K_IMAGE_SERVER.
		return K_IMAGE_SERVER + AAAppDelegate.delegate().channelImageNameForChannel(uri);
	}
}
