// Stand-in for the mobile ads SDK's ad request: it carries nothing, since there is no ad network.
package com.google.android.gms.ads;

public class AdRequest {
	
	public static class Builder {
		
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
