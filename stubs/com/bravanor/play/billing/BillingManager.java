/*
 * Stand-in for the in-app billing service, which can't be had here: billing counts as supported,
 * no product is owned, and a purchase request answers unpaid. Nothing in the game can mark a
 * product owned; only a test may, through the package-private set below.
 */
package com.bravanor.play.billing;

import java.util.HashSet;
import java.util.Set;

public class BillingManager {

	public interface PurchaseListener {
		void onPurchaseFinished(String sku, boolean paid);
	}

	static final Set<String> owned = new HashSet<String>();

	public boolean isSupported() {
		return true;
	}

	public boolean ownProduct(String sku) {
		return owned.contains(sku);
	}

	public void requestPurchase(String sku, PurchaseListener listener) {
		listener.onPurchaseFinished(sku, ownProduct(sku));
	}
}
