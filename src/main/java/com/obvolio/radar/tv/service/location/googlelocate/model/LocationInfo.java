/*
 * Serializable holder for the address fields that a geocoding result gives: country code, country
 * name, administrative area and city. It is either created empty and filled through setters, or
 * filled at once through the four-argument constructor. Any field may stay null.
 */
package com.obvolio.radar.tv.service.location.googlelocate.model;

import java.io.Serializable;

public class LocationInfo implements Serializable {

  private String countryCode;
  private String countryName;
  private String area;
  private String city;

  public LocationInfo() {

  }

  public LocationInfo(String countryCode, String countryName, String area, String city) {
    this.countryCode = countryCode;
    this.countryName = countryName;
    this.area = area;
    this.city = city;
  }

  public void setCountryCode(String countryCode) {
    this.countryCode = countryCode;
  }

  public String getCountryName() {
    return countryName;
  }

  public void setCountryName(String countryName) {
    this.countryName = countryName;
  }

  public String getArea() {
    return area;
  }

  public void setArea(String area) {
    this.area = area;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  /**
   * Prints each field in quotes, so a null field shows as 'null'.
   */
  @Override
  public String toString() {
    return "LocationInfo{" +
        "countryCode='" + countryCode + '\'' +
        ", countryName='" + countryName + '\'' +
        ", area='" + area + '\'' +
        ", city='" + city + '\'' +
        '}';
  }
}
