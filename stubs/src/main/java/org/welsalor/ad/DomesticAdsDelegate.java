// Stand-in for the domestic ad SDK delegate: holds the shared slots ADBorner fills, shows no ads.
package org.welsalor.ad;

public class DomesticAdsDelegate {
	protected static DomesticAdsDelegate instance;
	protected static DomesticAdsDelegate instanceSuper;
}
