package com.obvolio.radar.tv.service.iab.d;

import com.obvolio.radar.tv.net.support.ApiSigner;
import com.obvolio.radar.tv.service.iab.model.RechargeInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Form parameters of the recharge success report sent to the billing response url.
 */
public class OrderParams {
    private Map<String, String> params = new HashMap<>();

    /**
     * Signs the recharge fields; "method" is added after signing, as in the app's requests.
     */
    public void fillOrderParams(RechargeInfo rechargeInfo) {
        // All five values go into the signature. "method" must stay out of it, so it is put only
        // after sign.
        params.put("uid", rechargeInfo.getUid());
        params.put("order_id", rechargeInfo.getOrderId());
        params.put("product_id", rechargeInfo.getProductId());
        params.put("purchase_data", rechargeInfo.getPurchaseData());
        params.put("signature", rechargeInfo.getSignature());
        // If signing fails, the report is still built, only without a "sign" entry.
        try {
            params.put("sign", ApiSigner.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "rechargeSuccess");
    }

    public String toQueryString() {
        return ApiSigner.buildQuery(params);
    }
}
