package com.bravanor.play.billing;

/** Test side only: the billing stand-in answers that the player owns sku, or no longer does. */
public class Paid {
	public static void set(String sku, boolean paid) {
		if (paid) {
			BillingManager.owned.add(sku);
		} else {
			BillingManager.owned.remove(sku);
		}
	}
}
