// Stand-in for the mobile ads SDK's load error, the only answer a load gets without an ad network.
package com.google.android.gms.ads;

public class LoadAdError {
}
