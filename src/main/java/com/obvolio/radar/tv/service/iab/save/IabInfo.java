package com.obvolio.radar.tv.service.iab.save;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A server order whose store purchase has been launched and has not ended yet.
 */
@DatabaseTable(tableName = "iab_info")
public class IabInfo {
    /**
     * Each save gets its own id, so saving one order twice makes two rows; IabManager deletes all
     * rows of an order.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String orderId;
    @DatabaseField
    private String productId;

    /**
     * For ORMLite.
     */
    public IabInfo() {
    }

    public IabInfo(String orderId, String productId) {
        this.orderId = orderId;
        this.productId = productId;
    }
}
