/*
 * Fetches the device's advertising ID on a background thread and passes it to native code. The
 * constructor stores the activity and its application context in static fields, and the
 * no-argument onCreate() then starts the task. The task looks up the ID with that context, and its
 * result is delivered on the main thread to the native receiveGoogleAdId().
 */
package org.torbezo.googleadid;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class GetGoogleAdId extends Activity {

	private static final String TAG = "GOOGLEADID";
	private static String googleAdId = "";
	private static Activity mActivity = null;
	private static Context mContext = null;

	private static String advertId = null;


	/**
	 * Must run before onCreate(), because the background task reads the static mContext that is
	 * set here.
	 */
	public GetGoogleAdId(Activity act) {
		super();
		mActivity = act;
		mContext  = act.getApplicationContext();
		Log.v(TAG, "GetGoogleAdId created!");
	}



	public void onCreate() {
		new GetGAIDTask().execute();
	}


	private class GetGAIDTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String...params) {
			AdvertisingIdClient.Info adInfo = null;
			// If any of these three exceptions is caught, adInfo stays null.
			try {
				adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
			} catch (IOException e) {
				e.printStackTrace();

			} catch (GooglePlayServicesNotAvailableException e) {  // Google Play services is not available entirely.
				e.printStackTrace();

			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
			}

			// With adInfo null, getId() throws NullPointerException, which is caught here.
			// advertId then keeps its earlier static value, which is null before any successful
			// lookup.
			try{
				advertId = adInfo.getId();
			}catch(NullPointerException e){
				e.printStackTrace();
			}


			return advertId;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, so the native callback receives the ID there. The result
			// may be null.
			googleAdId = result;
			Log.v(TAG, "Google AdId:"+ googleAdId);
			receiveGoogleAdId(googleAdId);
		}

	}


	public static native void receiveGoogleAdId(String id);

}
