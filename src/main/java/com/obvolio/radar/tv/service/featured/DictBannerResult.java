package com.obvolio.radar.tv.service.featured;

import java.util.ArrayList;

/**
 * Holds the banner list together with the server's status fields; code and message have setters
 * only.
 */
public class DictBannerResult
{
  /**
   * Left null unless it is set.
   */
  public ArrayList<Banner> banners;
  public int code;
  public String message;
  public boolean succeeded;
  
  public DictBannerResult() {}
  
  public ArrayList<Banner> getBanners()
  {
    return this.banners;
  }
  
  public boolean isSucceeded()
  {
    return this.succeeded;
  }
  
  public void setBanners(ArrayList<Banner> paramArrayList)
  {
    this.banners = paramArrayList;
  }
  
  public void setCode(int paramInt)
  {
    this.code = paramInt;
  }
  
  public void setMessage(String paramString)
  {
    this.message = paramString;
  }
  
  public void setSucceeded(boolean paramBoolean)
  {
    this.succeeded = paramBoolean;
  }
}
