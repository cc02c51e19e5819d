// Stand-in for Answers' PurchaseEvent (com.crashlytics.android.answers).
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class PurchaseEvent extends AnswersEvent<PurchaseEvent> {

    public PurchaseEvent() {
        super("purchase");
    }

    public PurchaseEvent putItemPrice(BigDecimal itemPrice) {
        // Keeps the BigDecimal itself, unlike Answers, which stores the price in micros.
        return put("itemPrice", itemPrice);
    }

    public PurchaseEvent putItemName(String itemName) {
        return put("itemName", itemName);
    }

    public PurchaseEvent putCurrency(Currency currency) {
        // Answers stores the currency code here instead.
        return put("currency", currency);
    }

    public PurchaseEvent putItemType(String itemType) {
        return put("itemType", itemType);
    }

    public PurchaseEvent putItemId(String itemId) {
        return put("itemId", itemId);
    }

    public PurchaseEvent putSuccess(boolean success) {
        return put("success", success);
    }
}
