/*
 * Pairs an int resource id with display text. With no setters, the values are fixed by the
 * two-argument constructor, while the no-argument one leaves 0 and null.
 */
package com.obvolio.radar.tv.service.featured;

public class MeItemBean
{
  private int resourceId;
  private String text;
  
  public MeItemBean() {}
  
  public MeItemBean(int resourceId, String text)
  {
    this.resourceId = resourceId;
    this.text = text;
  }
  
  public int getResourceId()
  {
    return this.resourceId;
  }
  
  public String getText()
  {
    return this.text;
  }
  
  @Override
  public String toString()
  {
    return "MeItemBean{resourceId=" + this.resourceId + ", text='" + this.text + '\'' + '}';
  }
}
