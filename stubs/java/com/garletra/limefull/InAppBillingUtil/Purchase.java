// Stand-in for the store billing helper's purchase: its sku and token.
package com.garletra.limefull.InAppBillingUtil;

public class Purchase {
    private final String sku;
    private final String token;

    public Purchase(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }
}
