/*
 * Splash screen that fetches the app settings and the month's matches, stores both in the
 * AAAppDelegate singleton, then replaces itself with HomescreenActivity. onPostCreate calls
 * loadHomeScreen, which starts both requests. Each response handler sets its static flag and calls
 * loadHomeScreen again, and the home screen launches only once both flags are set, guarded by a
 * third flag. Meanwhile onCreate checks Play Services. When no usable registration id is stored,
 * it registers for push messages on a background task, reports the id to the backend, and stores
 * it once the backend answers success.
 */
package com.torneren.tvfotball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.torneren.tvfotball.util.AAAppDelegate;
import com.torneren.tvfotball.util.AAConfig;
import com.torneren.tvfotball.util.AAUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends Activity {

	/**
	 * Static, so these survive recreation within one process. onCreate resets only the home-screen
	 * flag, so a relaunch with both downloads already done goes straight to the home screen from
	 * onPostCreate.
	 */
	private static boolean IS_APP_SETTINGS_DOWNLOADED = false;
	private static boolean IS_APP_DATA_DOWNLOADED = false;
	private static boolean IS_HOME_SCREEN_LOADED = false;
	
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IS_HOME_SCREEN_LOADED = false;
		
		// The window feature has to be requested before setContentView, which is why these steps
		// come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.activity_loading); 
        
        context = getApplicationContext();
		
		// Check device for Play Services APK. If check succeeds, proceed with
        //  GCM registration.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            // An empty id, meaning one never stored or one stored under another version code,
            // triggers a fresh registration.
            regid = getRegistrationId(context);
            Log.i(AAUtil.logTag("Reg id"), regid.isEmpty() ? "none" : "present");

            if (regid.isEmpty()) {
                registerInBackground();
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // The result is ignored here; onResume only repeats the availability check.
	    checkPlayServices();
	}
	
	private boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.context);
	    if (resultCode == ConnectionResult.SUCCESS) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	private void storeRegistrationId(Context context, String regId) {
	    final SharedPreferences prefs = getGcmPreferences(context);
	    int appVersion = getAppVersion(context);
	    Log.i(TAG, "Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = prefs.edit();
	    // The id is saved together with the version code it was obtained under, and
	    // getRegistrationId compares that code on the next launch.
	    editor.putString(LoadingActivity.PROPERTY_REG_ID, regId);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    editor.commit();
	}
	
	static final String TAG = AAUtil.logTag("GCM Demo");
	
	public static final String PROPERTY_REG_ID = "registration_id";
	/**
	 * Used as the preference key for the stored version code, not as a version value.
	 */
	private static final String PROPERTY_APP_VERSION = "1.0";
	
	/**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
	private String getRegistrationId(Context context) {
	    final SharedPreferences prefs = getGcmPreferences(context);
	    String registrationId = prefs.getString(LoadingActivity.PROPERTY_REG_ID, "");
	    if (registrationId.isEmpty()) {
	        Log.i(TAG, "Registration not found.");
	        return "";
	    }
	    // Check if app was updated; if so, it must clear the registration ID
	    // since the existing regID is not guaranteed to work with the new
	    // app version.
	    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    int currentVersion = getAppVersion(context);
	    if (registeredVersion != currentVersion) {
	        Log.i(TAG, "App version changed.");
	        return "";
	    }
	    return registrationId;
	}

	/**
	 * @return Application's {@code SharedPreferences}.
	 */
	private SharedPreferences getGcmPreferences(Context context) {
	    // The registration ID is kept in shared preferences.
	    return getSharedPreferences(HomescreenActivity.class.getSimpleName(),
	            Context.MODE_PRIVATE);
	}
	
	String SENDER_ID = "YOUR_SENDER_ID";

	/**
	 * Registers the application with GCM servers asynchronously and
	 * sends the registration ID to the backend.
	 */
	private void registerInBackground() {
	    // gcm.register blocks on the network, so it runs in doInBackground. The backend report is
	    // also made from that thread, but it only starts an asynchronous request. An IOException
	    // skips the report, and the message is only logged in onPostExecute.
	    new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
	            String msg = "";
	            try {
	                // Covers the case where onCreate did not create the instance.
	                if (gcm == null) {
	                    gcm = GoogleCloudMessaging.getInstance(context);
	                }
	                regid = gcm.register(SENDER_ID);
	                msg = "Device registered";

	                // The ID is stored once the backend confirms the registration.
	                sendRegistrationIdToBackend();
	            } catch (IOException ex) {
	                msg = "Error :" + ex.getMessage();
	            }
	            return msg;
	        }
			@Override
            protected void onPostExecute(String msg) {
                Log.i(AAUtil.logTag("Message"), msg);
            }
	    }.execute(null, null, null);
	    
	    
	}
	
	Context context;
	String regid;
	GoogleCloudMessaging gcm;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
	
	
    
    private void sendRegistrationIdToBackend() {
    	// When reached from registerInBackground, the stored id is empty or belongs to another
    	// version, so this yields an empty string and the newly registered id is sent.
    	String token = getRegistrationId(this);
    	
    	if (TextUtils.isEmpty(token)) {
    		token = regid;
    	}
    	
    	String android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    	
    	int notification = 1;
    	
    	String app_type = "android-free";
    	
    	int currentVersion = getAppVersion(this);
    	
    	
    	// The device id, the token, a fixed notification flag of 1 and a fixed app type are
    	// appended as query parameters. Only the base URL is logged.
    	String url = AAConfig.URLForURI("register_notification_android.php") + "&device_id=" + android_id
    			+ "&device_token=" + token + "&is_notification_enabled=" + notification + "&app_type=" + app_type;
    	
		Log.i(AAUtil.logTag("URL to register"), AAConfig.URLForURI("register_notification_android.php"));
    	
    	// Bound to the application context, so the answer is still handled once this screen has
    	// finished.
    	AQuery aq = new AQuery(context);
    	// The handler method is named by string and found by reflection, so it must stay public
    	// with this signature.
    	aq.ajax(url, JSONObject.class, this, "JSONHandleDeviceRegistration");
    	
        
    }
    
    
    
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		this.loadHomeScreen();
	}
	
	
	protected void asyncJson() {
        AQuery aq = new AQuery(this);
        // Both requests start together and may finish in either order; each handler sets only its
        // own flag.
        aq.ajax(AAConfig.URLForURI("channels.php"), JSONObject.class, this, "JSONHandleChannels");
        aq.ajax(AAConfig.URLForURI("matches_json.php"), JSONObject.class, this, "JSONHandleMatches");
    }
	
	
	
	/**
	 * Traced: at first both flags are false, so with a network connection both requests start. If
	 * channels answers first, the settings flag is set and the next call does nothing, because
	 * data is still missing. When matches arrives both flags are true, and the home screen starts
	 * once. The fetch branch runs only while neither flag is set. Without a network, the spinner
	 * is hidden and a red message is shown, and this method makes no retry.
	 */
	private void loadHomeScreen(){
		if(IS_APP_SETTINGS_DOWNLOADED && IS_APP_DATA_DOWNLOADED && !IS_HOME_SCREEN_LOADED){
			Intent intent = new Intent(this,  HomescreenActivity.class);
			startActivity(intent);
			finish();
			// Stops a further loadHomeScreen call from launching the home screen again.
			IS_HOME_SCREEN_LOADED = true;
			return;
		}
		if(!IS_APP_SETTINGS_DOWNLOADED && !IS_APP_DATA_DOWNLOADED) {
			if(!AAUtil.networkStatusForContext(this, true)){
				Log.i("No network connection", "no");
				TextView tView = (TextView)this.findViewById(R.id.loadingTextView);
				ProgressBar progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
		        progressBar.setVisibility(View.INVISIBLE);
				tView.setText(this.getString(R.string.no_internet_connection));
				tView.setTextColor(Color.RED);
				tView.setTextSize(16);
				return;
			} else {
				this.asyncJson();
			}
		} 
	}
	
	public void JSONHandleDeviceRegistration(String url, JSONObject json, AjaxStatus status){
		Log.i(AAUtil.logTag("Device reg "), AAConfig.URLForURI("register_notification_android.php"));
        if(json != null){
           try {
        		   String value = json.getString("status");
        	   Log.i(AAUtil.logTag("JSON URL "),value);
        	   // Only a success status stores the id. Any other answer leaves nothing stored, so
        	   // the next launch registers again.
        	   if(value.equals("success")) {
        		   storeRegistrationId(context, regid);
        	   }
        	 } catch (JSONException e) {
					e.printStackTrace();
			 }
        }
        
	}
	
	public void JSONHandleChannels(String url, JSONObject json, AjaxStatus status){
    	
       if(json != null){
          Log.i("Alex Settings url calls Response", json.toString());
          AAAppDelegate appDelegate = AAAppDelegate.delegate();
          // A null response leaves the settings flag unset, and nothing retries the request.
          appDelegate.defaultValuesFromJSON(json);
          IS_APP_SETTINGS_DOWNLOADED = true;
          this.loadHomeScreen();
        }

    }
	
	 public void JSONHandleMatches(String url, JSONObject json, AjaxStatus status){
		   if(json != null){
	           Log.i("Alex Response", json.toString());
	           try {
				String monthValue = json.getString("month");
	        	System.out.println(monthValue);
	        	
	        	AAAppDelegate.delegate().month = monthValue;
	        	
	        	JSONArray matches = json.getJSONArray("matches");
	        	
	        	AAMatchItem[] dataArray = AAUtil.matchDataFromJSON(matches);
	        	AAAppDelegate.delegate().matchDataArray = dataArray;
	        	// Set only after both month and matches parse. A JSONException leaves this flag
	        	// unset, so the home screen does not open from this run.
	        	IS_APP_DATA_DOWNLOADED = true;
	        	this.loadHomeScreen();
	           } catch (JSONException e) {
					e.printStackTrace();
			   }	
	        } 
	    }
	

}
