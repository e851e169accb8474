package com.auto.cutophot;

/**
 * Told when an in-app purchase state changes; billingTag names the product concerned.
 */
public interface BillingUpdateInterface {
    void onUpdateBilling(String billingTag);
}
