package org.welsalor.base.offer;

/**
 * Result of NeedOffersManager.needOffers: onOffersGet when the gated action may run, else onCancel.
 */
public abstract class NeedOffersListener {
	public abstract void onOffersGet();

	public void onCancel() {
	}
}
