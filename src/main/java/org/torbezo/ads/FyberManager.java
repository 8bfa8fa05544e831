/*
 * Bridges the Fyber ad SDK to native code: it starts the SDK, requests rewarded videos,
 * interstitials and the offer wall, and reports each outcome through native methods. The
 * constructor runs first and sets the static credentials and activity that initFyberSDK and every
 * request read. The video and interstitial callbacks keep the first ad intent in a static field,
 * and playVideo or showInterstitial starts it and clears the field, so a new request is needed
 * before the next ad. Video rewards arrive through a currency callback that forwards the coin
 * delta to native code.
 */
package org.torbezo.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.fyber.user.User;
import com.fyber.utils.FyberLogger;

/**
 * Wrapper for Fyber marketplace SDK
 * Used to show rewarded video ads and interstitials
 * 
 */
public class FyberManager extends Activity
{
	private static final String TAG = "fyber";

	/**
	 * Set by the constructor from its sandbox flag and read by initFyberSDK. They are static, so a
	 * later constructor call replaces them for every instance.
	 */
	private static String FYBER_APP_ID = "";
	private static String FYBER_SECURITY_TOKEN = "";
	private static final Boolean enableLogging = true;
	private String userId = "";
	private Context mContext = null;
	/**
	 * Static holders of the first available ad intent for each format. Null means nothing is
	 * ready, and the callbacks use that to decide whether to report an ad as not available.
	 */
	private static Intent rewardVideoIntent = null;
	private static Intent interstitialIntent = null;
	/**
	 * Static, so every instance and callback launches ads from the activity given to the most
	 * recent constructor call.
	 */
	private static Activity mActivity = null;

	public FyberManager(Activity activity, boolean useSandbox) {
		if (useSandbox)
		{
			FYBER_APP_ID = "YOUR_FYBER_SANDBOX_APP_ID";
			FYBER_SECURITY_TOKEN = "YOUR_FYBER_SANDBOX_SECURITY_TOKEN";
		}
		else
		{
			FYBER_APP_ID = "YOUR_FYBER_APP_ID";
			FYBER_SECURITY_TOKEN = "YOUR_FYBER_SECURITY_TOKEN";
		}

		if (enableLogging) {
			FyberLogger.enableLogging(true);
		}

		mContext = activity.getApplicationContext();
		mActivity = activity;
		// Constructing a new manager drops any intent fetched earlier, so play and show do nothing
		// until a new request succeeds.
		rewardVideoIntent = null;
		interstitialIntent = null;

		if(enableLogging)
		{
			Log.v(TAG,"Fyber create");
		}
	}

	public void initFyberSDK(String userId) {
		// Uses the app id and token chosen by the constructor, so it has to be called after it.
		Fyber.Settings fyberSettings = Fyber.with(FYBER_APP_ID, mActivity)
			.withUserId(userId)
			.withSecurityToken(FYBER_SECURITY_TOKEN)
			.start();

		// The SDK's own reward and completion notices are turned off; native code learns of
		// rewards only through rewardVideoFinished.
		fyberSettings.notifyUserOnReward(false);
		fyberSettings.notifyUserOnCompletion(false);

		if(enableLogging)
		{
			Log.v(TAG,"Fyber initFyberSDK ::: userId : " + userId);
		}

		this.userId = userId;
	}

	public static void setParameters(String value, String level) {
		// Both strings must be numeric, or parsing throws NumberFormatException to the caller. For
		// example, value "4.99" and level "12" mark the user as a payer with amount 4.99 and store
		// user_level 12.
		Float iapFloat = Float.parseFloat(value);
		Integer levelInt = Integer.parseInt(level);
		User.setIap( iapFloat > 0 );
		User.setIapAmount( iapFloat );
		User.addCustomValue("user_level", levelInt);
	}

	public void requestVideo() {

		if(enableLogging)
		{
			Log.d(TAG,"Fyber -> request video");
		}

		try
		{
			// Attaching the currency requester means a finished video triggers
			// videoVirtualCurrencyCallback, which passes the coin delta to native code.
			VirtualCurrencyRequester vc = VirtualCurrencyRequester.create(videoVirtualCurrencyCallback);
			RewardedVideoRequester requester = RewardedVideoRequester.create(rewardVideoRequestCallback)
					.withVirtualCurrencyRequester(vc)
					.addParameter("pub0", "video");
			requester.request(mActivity);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A failed request counts as an ad not available, the same as in the request callback.
			if (rewardVideoIntent == null)
			{
				fyberAdNotAvailable();
			}
		}


	}	
	
	public void playVideo() {
		if(enableLogging)
		{
			Log.d(TAG,"Fyber -> playing video");
		}

		// When either check fails, nothing is shown and native code is not told; the call only
		// logs.
		if (mActivity == null)
		{
			Log.d(TAG, "PlayVideo: Activity is null.");
		}
		else if (rewardVideoIntent == null)
		{
			Log.d(TAG, "PlayVideo: RewardVideoIntent is null.");
		}
		else
		{
			try{
				Log.d(TAG, "PlayVideo: activity - " + mActivity.toString());
				// Request code 1234 tells this launch's result apart from the interstitial's 5678
				// and the offer wall's 3457.
				mActivity.startActivityForResult(rewardVideoIntent, 1234);
				// We consume the intent so nothing else can manage to start the intent.
				rewardVideoIntent = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void requestInterstitial() {
		Log.v(TAG,"Fyber -> request interstitial");
		try
		{
			InterstitialRequester requester = InterstitialRequester.create(interstitialRequestCallback).addParameter("pub0", "interstitial");
			requester.request(mActivity);
		}
		catch (RuntimeException r)
		{
			// Only runtime exceptions are caught here, unlike requestVideo, which catches
			// Exception. Failure is reported only while no intent is held, so an ad that is
			// already ready is not withdrawn.
			Log.v(TAG,"Fyber is dead.");
			if (interstitialIntent == null)
			{
				interstitialNotAvailable();
			}
		}
	}	

	public void showInterstitial() {
		Log.d(TAG, "ShowInterstitial");
		// Does nothing when no intent is held, so callers should wait for interstitialAvailable
		// before calling.
		if (mActivity != null && interstitialIntent != null)
		{
			try {
				mActivity.startActivityForResult(interstitialIntent, 5678);
				// We consume the intent so nothing else can manage to start the intent.
				interstitialIntent = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	RequestCallback requestCallback = new RequestCallback()
		{
			@Override
			public void onRequestError(RequestError requestError)
			{
				// Only logs each outcome; no native method is called from this callback.
				Log.d(TAG, "Something went wrong with the request: " + requestError.getDescription());
			}

			@Override
			public void onAdAvailable(Intent intent)
			{
				Log.d(TAG, "Offers are available");
			}

			@Override
			public void onAdNotAvailable(AdFormat adFormat)
			{
				Log.d(TAG, "No ad available");
			}
		};

	RequestCallback rewardVideoRequestCallback = new RequestCallback()
    {
        @Override
        public void onRequestError(RequestError requestError)
		{
			if(enableLogging)
			{
				Log.d(TAG, "Something went wrong with the request: " + requestError.getDescription() + " ; " + rewardVideoIntent);
			}

			// An error while an earlier intent is still held is not reported, so native code keeps
			// treating the held video as playable.
			if (rewardVideoIntent == null)
			{
				fyberAdNotAvailable();
			}
        }

        @Override
        public void onAdAvailable(Intent intent)
		{
			if(enableLogging)
			{
				Log.d(TAG, "Video ad is available");
			}
			// The first intent received is kept until playVideo consumes it and later ones are
			// dropped, but native code is notified on every availability.
			if (rewardVideoIntent == null)
			{
				rewardVideoIntent = intent;
				fyberAdAvailable();
			}
			else
			{
				// Video has been updated
				fyberAdAvailable();
			}
        }

        @Override
        public void onAdNotAvailable(AdFormat adFormat)
		{
			if(enableLogging)
			{
				Log.d(TAG, "No video ad available" );
			}

			if (rewardVideoIntent == null)
			{
				fyberAdNotAvailable();
			}
        }
    };
    
    RequestCallback interstitialRequestCallback = new RequestCallback()
    {

        @Override
        public void onRequestError(RequestError requestError)
        {
            Log.d(TAG, "Something went wrong with the interstitialIntent: " + requestError.getDescription());
			if (interstitialIntent == null)
			{
				interstitialNotAvailable();
			}
        }

        @Override
        public void onAdAvailable(Intent intent)
        {
            Log.d(TAG, "interstitialIntent is available");
			// Same rule as the video callback: the first intent is kept until showInterstitial
			// consumes it, and native code is told on every availability.
			if (interstitialIntent == null)
			{
				interstitialIntent = intent;
				// User notification of interstitial availability
				interstitialAvailable();
			}
			else
			{
				// The ad refreshed
				interstitialAvailable();
			}
        }

        @Override
        public void onAdNotAvailable(AdFormat adFormat)
        {
        	Log.d(TAG, "interstitialIntent ad not available");
			if (interstitialIntent == null)
			{
				interstitialNotAvailable();
			}
        }
    };
    
    /***
     * Reports the coins earned from a rewarded video.
     */
    private VirtualCurrencyCallback videoVirtualCurrencyCallback = new VirtualCurrencyCallback()
    {
        @Override
        public void onRequestError(RequestError requestError)
        {
            if(enableLogging)
			{
				Log.d(TAG, "request error: " + requestError.getDescription());
			}
        }

        @Override
        public void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse)
        {
            // The delta is passed on unchanged. The two error methods only log, so native code
            // gets no call when the currency check fails.
            double deltaOfCoins = virtualCurrencyResponse.getDeltaOfCoins();
            Log.d(TAG, "Calling rewardVideoFinished with coins: " + deltaOfCoins + "...");
            rewardVideoFinished(deltaOfCoins);
        }

        @Override
        public void onError(VirtualCurrencyErrorResponse virtualCurrencyErrorResponse)
        {
            if(enableLogging)
			 {
			 	Log.d(TAG, "VCS error received - " + virtualCurrencyErrorResponse.getErrorMessage());
			 }
        }
    };

	//---------------------------------------------------------------------------------------------
	//               F Y B E R       O F F E R   W A L L                                      //
	//---------------------------------------------------------------------------------------------

	/**
	 * Callback of the method requestOfferWall.
	 */
	RequestCallback offerWallRequestCallback = new RequestCallback() {
		@Override
		public void onRequestError(RequestError requestError) {
			Log.d(TAG, "FyberManager.java OfferWall Request: Offerwall request error. " + requestError.toString());
			// A request error and no offers both map to offerWallNotAvailable, so native code sees
			// only two outcomes for this check.
			offerWallNotAvailable();
		}
		@Override
		public void onAdAvailable(Intent intent) {
			Log.d(TAG, "FyberManager.java OfferWall Request: Offerwall available.");
			// The intent is not kept; showOfferWall asks for a fresh one before showing.
			offerWallAvailable();
		}
		@Override
		public void onAdNotAvailable(AdFormat adFormat) {
			Log.d(TAG, "FyberManager.java OfferWall Request: Offerwall not available.");
			// Nothing is ready for the user.
			offerWallNotAvailable();
		}
	};

	/**
	 * Used by showOfferWall. Every outcome ends with offerWallFinished, so native code leaves its
	 * waiting state on every path.
	 */
	RequestCallback offerWallShowCallback = new RequestCallback() {
		@Override
		public void onRequestError(RequestError requestError) {
			Log.d(TAG, "FyberManager.java OfferWall Show: Offerwall request error. " + requestError.toString());
			offerWallFinished();
		}
		@Override
		public void onAdAvailable(Intent intent) {
			Log.d(TAG, "FyberManager.java OfferWall Show: Offerwall available.");
			// offerWallFinished runs right after the launch, not when the user closes the wall.
			mActivity.startActivityForResult(intent, 3457);
			offerWallFinished();
		}
		@Override
		public void onAdNotAvailable(AdFormat adFormat) {
			Log.d(TAG, "FyberManager.java OfferWall Show: Offerwall not available.");
			// Nothing is ready for the user.
			offerWallFinished();
		}
	};


	public void requestOfferWall() {
		// Unlike showOfferWall, a null activity here only logs, and native code gets no answer.
		if (mActivity == null)
		{
			Log.d(TAG, "Fyber OfferWall: Activity is null.");
		}
		else
		{
			Log.d(TAG, "Fyber OfferWall: Requesting offerwall to check availability...");
			OfferWallRequester.create(offerWallRequestCallback)
					.addParameter("pub0", "offerwall")
					.request(mActivity);
		}
	}

	public void showOfferWall() {
		try
		{
			Log.d(TAG, "Fyber OfferWall: Requesting offerwall intent to show...");
			// Availability is not checked first; the show callback launches the wall if the SDK
			// returns an intent.
			OfferWallRequester.create(offerWallShowCallback)
					.addParameter("pub0", "offerwall")
					.request(mActivity);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Native code leaves its waiting state on a failed request too.
			offerWallFinished();
		}
	}

	//---------------------------------------------------------------------------------------------
    //                              M E T H O D   D E F I N I T I O N S                            //
    //---------------------------------------------------------------------------------------------
    private native void fyberAdAvailable();

	/**
	 * These are implemented in a native library, which must be loaded before any callback fires,
	 * or the call throws UnsatisfiedLinkError.
	 */
	private native void fyberAdNotAvailable();

	private native void interstitialAvailable();

	private native void interstitialNotAvailable();

	/**
	 * Receives the coin delta from videoVirtualCurrencyCallback's onSuccess.
	 */
	private native void rewardVideoFinished(double coins);

	private native void offerWallAvailable();

	private native void offerWallNotAvailable();

	private native void offerWallFinished();
}
