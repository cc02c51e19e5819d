/*
 * Serializable result of a payment request: a result code, a message, a success flag and the order
 * it concerns. Each field is filled by whoever builds the result through the setters.
 */
package com.obvolio.radar.tv.service.featured;

import java.io.Serializable;

public class PayResultBean implements Serializable {

    private int code;
    private String message;
    private PayOrderBean order;
    private boolean succeeded;

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public PayOrderBean getOrder() {
        return order;
    }

    public void setOrder(PayOrderBean order) {
        this.order = order;
    }


}
