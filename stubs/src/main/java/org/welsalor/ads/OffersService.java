// Stand-in for the offers (points) and membership services behind NeedOffersManager.
// It always answers unpaid; only code among the tests (TestOffers) switches it to paid.
package org.welsalor.ads;

public class OffersService {
	static boolean paid;

	/** Whether the user is a member or holds enough offers for a gated action. */
	public static boolean isPaid() {
		return paid;
	}
}
