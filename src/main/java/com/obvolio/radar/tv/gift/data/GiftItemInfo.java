package com.obvolio.radar.tv.gift.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A gift of the gift dictionary, as GiftItemParser reads it from the server; stored in the gift
 * table with its id as the primary key (column giftId). isChosen marks the gift selected in the
 * gift panel and is not stored.
 */
@DatabaseTable(tableName = "gift")
public class GiftItemInfo {
    /**
     * id = true makes the server's gift id the primary key instead of a generated one, so each
     * gift id has at most one row.
     */
    @DatabaseField(id = true, columnName = "giftId")
    private int id;
    /**
     * Fields without columnName use the field's own name as the column, msg_icon included.
     * Renaming a field renames its column and no longer matches rows already stored.
     */
    @DatabaseField
    private String name;
    @DatabaseField
    private int price;
    @DatabaseField
    private int exp;
    @DatabaseField
    private int type;
    @DatabaseField
    private String icon;
    @DatabaseField
    private String msg_icon;
    @DatabaseField
    private String image;
    @DatabaseField
    private String message;
    /**
     * Gifts read back from the table always start with isChosen 0. The panel must set it again
     * after loading.
     */
    private int isChosen;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMsg_icon() {
        return msg_icon;
    }

    public void setMsg_icon(String msg_icon) {
        this.msg_icon = msg_icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIsChosen() {
        return isChosen;
    }

    public void setIsChosen(int isChosen) {
        this.isChosen = isChosen;
    }
}
