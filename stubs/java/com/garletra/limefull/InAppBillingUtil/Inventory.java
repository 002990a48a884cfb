// Stand-in for the store billing helper's inventory: the owned purchases by sku.
package com.garletra.limefull.InAppBillingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    public final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /** The owned purchases whose sku matches the regular expression. */
    public List<Purchase> getOwnedPurchasesFilterSku(String regex) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : mPurchaseMap.values()) {
            if (purchase.getSku().matches(regex)) {
                result.add(purchase);
            }
        }
        return result;
    }
}
