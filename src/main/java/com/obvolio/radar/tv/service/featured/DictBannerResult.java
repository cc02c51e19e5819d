/*
 * Result wrapper for a banner list with a code, a message and a success flag; the fields are
 * public, and code and message have setters but no getters.
 */
package com.obvolio.radar.tv.service.featured;

import java.util.ArrayList;

public class DictBannerResult
{
  public ArrayList<Banner> banners;
  public int code;
  public String message;
  public boolean succeeded;
  
  public DictBannerResult() {}
  
  /**
   * Returns null until banners are set.
   */
  public ArrayList<Banner> getBanners()
  {
    return this.banners;
  }
  
  public boolean isSucceeded()
  {
    return this.succeeded;
  }
  
  public void setBanners(ArrayList<Banner> banners)
  {
    this.banners = banners;
  }
  
  public void setCode(int code)
  {
    this.code = code;
  }
  
  public void setMessage(String message)
  {
    this.message = message;
  }
  
  public void setSucceeded(boolean succeeded)
  {
    this.succeeded = succeeded;
  }
}
