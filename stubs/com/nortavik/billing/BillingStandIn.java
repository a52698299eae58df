// Stand-in for the app store's billing service (billing is not rebuilt here). It answers unpaid:
// every purchase is refused, so the app stays the free version. Only a test's own call to
// setPaidForTest may change that; nothing in the app calls it.
package com.nortavik.billing;

public class BillingStandIn {

    public static final String FULL_VERSION = "fullversion";
    public static final String ABONNEMENT = "abonnement";

    private static boolean paid = false;

    public static boolean isPaid() {
        return paid;
    }

    /** Asks the store for a product; the stand-in store refuses and nothing is bought. */
    public static boolean purchase(String product) {
        return false;
    }

    public static void setPaidForTest(boolean value) {
        paid = value;
    }
}
