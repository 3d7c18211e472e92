/*
 * Stand-in for the ad service's request (an ad service is not to be had here). It carries
 * nothing; no ad is fetched.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
