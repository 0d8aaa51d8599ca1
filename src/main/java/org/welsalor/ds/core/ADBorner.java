/*
 * Creates the DomesticAdsDelegate and stores it in both inherited static fields.
 */
package org.welsalor.ds.core;

import org.welsalor.ad.DomesticAdsDelegate;

public class ADBorner extends DomesticAdsDelegate {
    public static void born() {
        instance = new DomesticAdsDelegate();
        instanceSuper = instance;
    }
}
