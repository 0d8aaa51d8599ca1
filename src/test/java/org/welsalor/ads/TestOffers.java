package org.welsalor.ads;

/**
 * Switches the offers stand-in to paid for the tests of gated jobs; nothing outside the tests does.
 */
public class TestOffers {
	public static void setPaid(boolean paid) {
		OffersService.paid = paid;
	}
}
