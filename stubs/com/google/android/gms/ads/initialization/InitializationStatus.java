// Stand-in for the mobile ads SDK's initialisation status, which holds nothing without an ad network.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
