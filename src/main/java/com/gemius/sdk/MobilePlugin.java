package com.gemius.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

/**
 * Gemius Mobile Plugin for Android based platform
 * 
 * This is a service that enables you to initiate a request to the
 * Gemius xx.hit.gemius.pl server.
 * 
 * This service takes parameters from an intent to get started.
 * The intent may contain the following parameters as string extras
 * with names represented by constants:
 * - SERVERPREFIX
 * - SHARED_PREFS_NAME
 * - IDENTIFIER
 * - EXTRAPARAMS
 * Parameters missing from the intent are read from the shared preferences;
 * needed ones must be present in one of them.
 * 
 * Cookies received from the server are kept in a persistent cookie store.
 *
 * We use the ANDROID_ID attribute of Settings.Secure as an id for a user, so
 * every change that resets user ID will cause this setting to change as well.
 */
public class MobilePlugin extends IntentService {
	private static String TAG = "GemiusMobilePlugin";
	private static String VERSION = "2.0";
	
	/* names for get string extra values for parameters */
	/** pass the shared pref name for storing cookies and other stuff */
	public static String SHARED_PREFS_NAME = "GemiusSharedPrefs";
	/** name for the user's cookie string */
	public static String COOKIESTRING = "GemiusCookieString";
	/** pass the identifier for distinguish different requests */
	public static String IDENTIFIER = "GemiusIdentifier";
	/** pass all other parameters used in request and are defined in a string */ 
	public static String EXTRAPARAMS = "GemiusExtraParams";
	/** pass the server prefix where request will go */
	public static String SERVERPREFIX = "GemiusServerPrefix";
	
	/** used suffix of server host, prefix passed as parameter */
	private static String SERVERSUFFIX = ".hit.gemius.pl";
	
	/** http client that holds and used for service requests */
	private final DefaultHttpClient httpClient = new DefaultHttpClient();
	
	/** information that will be get at service creation time */
	private String uuid;
	private int colordepth;
	private int screenX;
	private int screenY;
	private String flashVersion;
	
	public MobilePlugin() {
		super(TAG);
	}
	
	/**
	 * Initializes parameters that will be used for later requests
	 * like http client, cookie store and user agent.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		/* set name of shared pref and use it for cookies */
        PersistentCookieStore.setCookiesPreferancesName(SHARED_PREFS_NAME);
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		
		/* set it for http client */
		httpClient.setCookieStore(myCookieStore);
		
		/* some gemius specific stuff */
		Log.i(TAG, "Using version " + VERSION + " of GemiusMobilePlugin");
		
		/*
		 * get the used system parameters once at creation time
		 * this might not return a unique value on all android devices
		 * or not change at factory reset .
		 */
		getSystemProperties();
		
		/*
		 * modify the useragent parameter, so it will contain something about
		 * gemius plugin
		 */
		String userAgent = "MobilePlugin" 
			+" (Linux; U; Android " 
			+ Build.VERSION.RELEASE
			+ "; "
			+ Build.MODEL
			+ "; " 
			+ Build.DISPLAY + ")";
		httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
	}
	
	/**
	 * Used to get more info about device on which we are run by the agent:
	 *   - unique id: ANDROID_ID attribute of Settings Secure
	 *   - screen resolution
	 *   - screen color depth
	 *   - flash version installed
	 *   
	 * It is easier to get information once and not retrieve it every time
	 * when making a request.
	 */
	private void getSystemProperties() {
		/* display related prop */
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenX = display.getWidth();  
		screenY = display.getHeight();
		
		PixelFormat tmpPixelFormat = new PixelFormat();
		PixelFormat.getPixelFormatInfo(display.getPixelFormat(), tmpPixelFormat);
		colordepth = tmpPixelFormat.bitsPerPixel;

		/* 
		 * user id: the string value of ANDROID_ID on Settings Secure
		 * works pretty good, but not globaly unique
		 */
		uuid = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
		if ("9774d56d682e549c".equals(uuid)){
			Log.w(TAG, "This device is using duplicated ANDROID_ID");
		}

	    /*
	     * Check for known flash player packages. At the moment only Adobe
	     * flash player and flash lite plugins are recognized.
	     */
		 flashVersion = "-";
		 PackageManager pm = getPackageManager();
 		 try {
 			 flashVersion = pm.getPackageInfo("com.adobe.flashplayer", 0).versionName;
 		 } catch (NameNotFoundException e) {
 			/* a not found exception means flash player not found */
 		 }
 		 if ("-".equals(flashVersion)) {
 			 try {
 				 flashVersion = "Flashlite "+pm.getPackageInfo("com.htc.flashliteplugin", 0).versionName;
 		     } catch (NameNotFoundException e) {
 		 	 /* a not found exception means flash player not found */
 		     }
 		 }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Uses intent variables with constants to get the information to
	 * create a request, falling back to the shared preferences.
	 * Strings are used for all values, because they can be stored in
	 * shared pref easily.
	 * 
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		String serverPrefix, ident, extra;

		/* get the name for shared pref if it is redefined */
		String gemiusSharedPrefsName = intent.getStringExtra(SHARED_PREFS_NAME);
		if(gemiusSharedPrefsName==null) {
			gemiusSharedPrefsName = SHARED_PREFS_NAME;
		}
		SharedPreferences gemiusPrefs = getSharedPreferences(gemiusSharedPrefsName, Context.MODE_PRIVATE);

		/*****************************************************************************
		 * Check intent and shared pref parameters
		 ****************************************************************************/
		
		/*
		 * Handle serverPrefix parameter
		 */
		if(intent.getStringExtra(SERVERPREFIX)!=null) {
			serverPrefix = intent.getStringExtra(SERVERPREFIX);
		} else {
			serverPrefix = gemiusPrefs.getString(SERVERPREFIX, null);
		}
		if(serverPrefix == null) {
			Log.e(TAG, "No SERVERPREFIX in preferences or intent. No request made.");
		} else {
		
			/*
			 * get identifier
			 */
			if(intent.getStringExtra(IDENTIFIER)!=null) {
				ident = intent.getStringExtra(IDENTIFIER);
			} else {
				ident = gemiusPrefs.getString(IDENTIFIER, null);
			}
			if(ident == null) {
				Log.e(TAG, "No IDENTIFIER in preferences or intent. No request made.");
			} else {
				/*
				 * get extra parameters
				 */
				if(intent.getStringExtra(EXTRAPARAMS)!=null) {
					extra = intent.getStringExtra(EXTRAPARAMS);
				} else {
					extra = gemiusPrefs.getString(EXTRAPARAMS, null);
				}
				if("".equals(extra)) {
					extra = null;
				}
				
				/* create and do the request */
				if(doRequest(serverPrefix, ident, extra)) {
					Log.i(TAG, "Request for '"+ ident +"' succeeded.");
				} else {
					Log.w(TAG, "Request for '"+ ident +"' failed.");
				}
			}
		}
	}	
	
	/**
	 * Prepare and execute request, return status
	 * @param serverPrefix prefix of the server host
	 * @param ident identifier of the request
	 * @param extra extra parameters, may be null
	 * @return true if the server answered with 200, 301 or 302
	 */
	private boolean doRequest(String serverPrefix, String ident, String extra) {
		boolean status = false;

		/*****************************************************************************
		 * create query according to the actual parameters 
		 ****************************************************************************/
		StringBuilder query = new StringBuilder();
		/* server info */
		query.append("http://").append(serverPrefix).append(SERVERSUFFIX);
		query.append("/redot.gif");
		query.append("?l=60&id=").append(ident).append("&sarg=").append(MobilePlugin.this.uuid);
		query.append("&screen=").append(MobilePlugin.this.screenX).append("x").append(MobilePlugin.this.screenY).append("&col=").append(MobilePlugin.this.colordepth);
		query.append("&fv=").append(URLEncoder.encode(MobilePlugin.this.flashVersion));
		if(extra != null) {
			query.append("&extra=").append(URLEncoder.encode(extra));
		}
		
		/*****************************************************************************
		 * send request using the http client prepared properly
		 ****************************************************************************/
		/* prepare request */
		HttpGet req = new HttpGet(query.toString());

		/* send request synchronously */
		try {
			HttpResponse response = httpClient.execute(req);

			// If no httpEntity can be retrieved, the request counts as failed
			HttpEntity httpEntity = response.getEntity();
			if (httpEntity == null) {
				Log.e(TAG, "HttpEntity is null");
			} else {

				httpEntity.consumeContent();

				/*
				 * Review the Status Line for the http response
				 * to determine if it is OK.
				 */
				StatusLine statusLine = response.getStatusLine();
				if (statusLine == null) {
					Log.e(TAG, "Status line for http response has not yet been set");
				} else {
					int resStatusCode = statusLine.getStatusCode();
					if(resStatusCode==HttpURLConnection.HTTP_OK) {
						status = true;
					} else if(resStatusCode == HttpURLConnection.HTTP_MOVED_PERM || resStatusCode == HttpURLConnection.HTTP_MOVED_TEMP ) {
						status = true;
					} else {
						Log.w(TAG, "Unknown status response(" + resStatusCode + "): " + response.getStatusLine().getReasonPhrase() );
					}
				}
			}

		} catch (ClientProtocolException e) {
			Log.e(TAG, "Error during request: ", e);
		} catch (IOException ioe) {
			Log.e(TAG, "Error during request: ", ioe);
		}

		return status;
	}
	
	
	public String getVersion() {
		return VERSION;
	}

}
