package com.obvolio.radar.tv.service.iab.a;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.net.request.BaseRequest;
import com.obvolio.radar.tv.net.support.ApiSigner;

/**
 * A completed store purchase, sent to the server to be verified and credited. It is the request
 * itself, and it is also stored (IabRecordDao) until the server accepts it, so that it can be sent
 * again.
 */
@DatabaseTable(tableName = "iab_success_info")
public class IabSuccessInfo extends BaseRequest {
    /**
     * ORMLite assigns id on insert. It stays local and is never put into params here.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String uid;
    @DatabaseField
    private String productId;
    @DatabaseField
    private String orderId;
    @DatabaseField
    private String dataSignature;
    @DatabaseField
    private String orderJson;

    /**
     * Also used by ORMLite for stored records, so the shared params are those of the moment it is
     * built.
     */
    public IabSuccessInfo() {
        super(App.getAppContext());
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setDataSignature(String dataSignature) {
        this.dataSignature = dataSignature;
    }

    public void setOrderJson(String orderJson) {
        this.orderJson = orderJson;
    }

    /**
     * The fields are put in here rather than in the setters, because ORMLite fills a stored record
     * without them. A record sent again is signed again, so the old sign is dropped first.
     */
    @Override
    public String toQueryString() {
        params.remove("sign");
        // The stored values are put again on every call. So a resend carries what was stored, and
        // calling twice gives the same params.
        params.put("uid", uid);
        params.put("order_id", orderId);
        params.put("product_id", productId);
        params.put("purchase_data", orderJson);
        params.put("signature", dataSignature);
        // method is removed before signing and put back after. The sign therefore covers every
        // param except method.
        params.remove("method");
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method", "rechargeSuccess");
        return super.toQueryString();
    }
}
