/*
 * STAND-IN for the Fyber ad SDK's ad screen (see com.fyber.Fyber): the intent that a requester
 * hands out starts it. It shows its ad at once and is done: a rewarded video is counted as watched
 * to its end, then the activity finishes with RESULT_OK.
 */
package com.fyber.ads;

import android.app.Activity;
import android.os.Bundle;

import com.fyber.Fyber;

public class AdActivity extends Activity {

    public static final String EXTRA_FORMAT = "format";
    public static final String EXTRA_REQUEST_ID = "request_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AdFormat.REWARDED_VIDEO.name().equals(getIntent().getStringExtra(EXTRA_FORMAT))) {
            Fyber.videoWatched(getIntent().getStringExtra(EXTRA_REQUEST_ID));
        }
        setResult(RESULT_OK);
        finish();
    }
}
