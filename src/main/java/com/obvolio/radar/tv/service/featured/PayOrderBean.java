/*
 * Serializable data holder for one payment order: its id, creation time, quantity, total amount,
 * status and a list of extra-info attachments as items. Values are only stored and returned
 * through plain accessors, with no validation or derived fields.
 */
package com.obvolio.radar.tv.service.featured;

import com.obvolio.radar.tv.chatroom.attachment.ExtraInfoAttachment;

import java.io.Serializable;
import java.util.ArrayList;

public class PayOrderBean implements Serializable {

    private String orderId;
    private long createTime;
    private int quantity;
    /**
     * Stored as a plain int; this class fixes no unit or currency for it.
     */
    private int totalAmount;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or replace it
     * directly as well as through getItems and setItems.
     */
    ArrayList<ExtraInfoAttachment> items;
    private int orderStatus;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public ArrayList<ExtraInfoAttachment> getItems() {
        return items;
    }

    public void setItems(ArrayList<ExtraInfoAttachment> items) {
        this.items = items;
    }


}
