/*
 * Stand-in for the store's billing client (the store's billing library is not served): only what
 * herramientas.billing.Billing calls. It answers unpaid: nothing is owned and a purchase is never
 * completed. Only a test's own call to setPaid(true) makes it answer as if the item were bought.
 */
package com.store.billing;

import android.app.Activity;

public class BillingClient {

    private static boolean paid = false;

    // For tests only: with true, a purchase completes and every item is owned until consumed.
    public static void setPaid(boolean value) {
        paid = value;
    }

    public boolean launchPurchase(Activity activity, String item) {
        return paid;
    }

    public boolean isOwned(String item) {
        return paid;
    }

    public void consume(String item) {
        paid = false;
    }

    public void endConnection() {
    }
}
