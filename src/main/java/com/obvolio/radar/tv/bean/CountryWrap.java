/*
 * Mutable wrapper that holds a Country together with an int type tag, a letter string and a search
 * flag, all as public fields.
 */
package com.obvolio.radar.tv.bean;

public class CountryWrap {
    /**
     * This constructor leaves isSearch at its default of false.
     */
    public CountryWrap(int type, String letter, Country country) {
        this.type = type;
        this.letter = letter;
        this.country = country;
    }

    public CountryWrap(int type, String letter, Country country,boolean isSearch) {
        this.type = type;
        this.letter = letter;
        this.country = country;
        this.isSearch = isSearch;
    }

    public int type;
    public String letter;
    public Country country;
    public boolean isSearch;
}
