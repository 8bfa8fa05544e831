/* STAND-IN for the Fyber ad SDK's ad formats (see com.fyber.Fyber). */
package com.fyber.ads;

public enum AdFormat {
    REWARDED_VIDEO, INTERSTITIAL, OFFER_WALL
}
