/*
 * Wraps a Mixpanel client that uses either the debug or the production project token, chosen at
 * construction. Callers pass identity, events and people or super properties, mostly as JSON
 * strings. The client is held in a static field shared by every instance, so the most recently
 * constructed manager decides which token all of them use. Each method throws NullPointerException
 * when that shared client is null.
 */
package org.torbezo.mixpanel;

import android.app.Activity;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

public class MixpanelManager{

	private static final String TAG = "Mixpanel";
	/**
	 * Per-instance switch: when false, the property methods still parse their JSON but send
	 * nothing. identify() ignores it.
	 */
	private final boolean isMixpanelEnabled;

	/**
	 * Static, so a second constructor call replaces the client for every existing manager.
	 */
	private static MixpanelAPI mixpanel;
	
	private static String MIXPANEL_DEBUG_TOKEN = "YOUR_MIXPANEL_DEBUG_TOKEN";
	
	private static String MIXPANEL_PRODUCTION_TOKEN = "YOUR_MIXPANEL_PRODUCTION_TOKEN";

	public MixpanelManager(Activity activity, final boolean isDebug, final boolean isMixpanelEnabled) {
		this.isMixpanelEnabled = isMixpanelEnabled;

		if (isDebug) {
			mixpanel = MixpanelAPI.getInstance(activity, MIXPANEL_DEBUG_TOKEN);
		}
		else
		{
			mixpanel = MixpanelAPI.getInstance(activity, MIXPANEL_PRODUCTION_TOKEN);
		}

	}

	/**
	 * Forwards the ID even when tracking is disabled.
	 */
	public void identify(String token){

		if(mixpanel != null){
			mixpanel.identify(token);
		}else{
			throw new NullPointerException("Mixpanel not initialized!");
		}
	}

	public void reportEvent(String event, String propertiesJSON) {
		if(mixpanel != null){
			try{
				// Malformed text makes the JSONObject constructor throw; the catch only logs it,
				// so the event is dropped. For example, "{}" tracks the event with no properties.
				JSONObject properties = new JSONObject(propertiesJSON);
				if(isMixpanelEnabled)
					mixpanel.track(event, properties);
			}catch(Exception e){
				Log.e(TAG, "Unable to parse json string " + propertiesJSON);
			}

		}else{
			throw new NullPointerException("Mixpanel not initialized!");
		}
	}

	public void setPeopleProperties(String propertiesJSON){
		if(mixpanel != null){
			try{
				JSONObject properties = new JSONObject(propertiesJSON);
				if(isMixpanelEnabled)
					mixpanel.getPeople().set(properties);
			}catch(Exception e){
				Log.e(TAG, "Unable to parse json string " + propertiesJSON);
			}

		}else{
			throw new NullPointerException("Mixpanel not initialized!");
		}
	}

	/**
	 * Takes a plain key and value without parsing JSON, so this method has no catch.
	 */
	public void setPeopleProperty(String key, String value){

		if(mixpanel != null){
			if(isMixpanelEnabled)
				mixpanel.getPeople().set(key, value);
		}
		else
			throw new NullPointerException("Mixpanel not initialized!");
	}

	public void setSuperProperties(String propertiesJSON) {
		if(mixpanel != null){
			try {
				JSONObject properties = new JSONObject(propertiesJSON);
				if(isMixpanelEnabled)
					mixpanel.registerSuperProperties(properties);
			} catch (Exception e) {
				Log.e(TAG, "Unable to parse json string " + propertiesJSON);
			}
		}else{
			throw new NullPointerException("Mixpanel not initialized!");
		}

	}

}
