// Stand-in for the offers (points) and membership services behind NeedOffersManager.
// It always answers unpaid; only test code may switch it to paid.
package org.welsalor.ads;

public class OffersService {
	private static boolean paid;

	/** Whether the user is a member or holds enough offers for a gated action. */
	public static boolean isPaid() {
		return paid;
	}

	/** For tests only. */
	public static void setPaidForTest(boolean value) {
		paid = value;
	}
}
