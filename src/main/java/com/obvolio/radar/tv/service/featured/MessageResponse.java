package com.obvolio.radar.tv.service.featured;

/**
 * tip can be set but is never returned.
 */
public class MessageResponse
{
  private String message;
  private String tip;
  private boolean succeeded;
  private String data;
  
  public MessageResponse() {}
  
  public String getMessage()
  {
    return this.message;
  }
  
  public String getData()
  {
    return this.data;
  }
  
  public boolean isSucceeded()
  {
    return this.succeeded;
  }
  
  public void setMessage(String paramString)
  {
    this.message = paramString;
  }
  
  public void setState(boolean paramBoolean)
  {
    this.succeeded = paramBoolean;
  }
  
  public void setData(String paramString)
  {
    this.data = paramString;
  }
  
  public void setTip(String paramString)
  {
    this.tip = paramString;
  }
}
