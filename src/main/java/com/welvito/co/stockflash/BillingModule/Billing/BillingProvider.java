package com.welvito.co.stockflash.BillingModule.Billing;

/**
 * What a purchase screen needs from its host: the billing manager and the owned-item states.
 */
public interface BillingProvider {
    BillingManager getBillingManager();

    boolean isPremiumPurchased();

    boolean isGoldMonthlySubscribed();

    boolean isGoldYearlySubscribed();

    boolean isTankFull();
}
