/*
 * Holds one gift entry from a user's success records, filled field by field by GiftRecordParser.
 */
package com.obvolio.radar.tv.gift.data;

public class GiftRecord {
    public int giftId;
    public String giftName;
    public int quantity;
    /**
     * Has no getter, so other code reads it through the public field.
     */
    public String time;
    public String combo;
    /**
     * Holds the integer "combo_num", kept apart from the raw "combo" text, so the two values can
     * disagree.
     */
    private int comboNum;

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCombo(String combo) {
        this.combo = combo;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getCombo() {
        return combo;
    }

    public int getComboNum() {
        return comboNum;
    }

    public void setComboNum(int comboNum) {
        this.comboNum = comboNum;
    }

}
