package com.obvolio.radar.tv.bean;

import java.io.Serializable;

/**
 * A country of the phone verification list: its name, short name and dialling code. Serializable,
 * so the picker can return it in an intent.
 */
public class Country implements Serializable {
    /**
     * name has no setter, while sname and code can be changed after parsing.
     */
    private String name;
    private String sname;
    private String code;

    public String getName() {
        return name;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
