package com.obvolio.radar.tv.service.featured;

/**
 * tip can be set but is never returned.
 */
public class MessageResponse
{
  private String message;
  private String tip;
  private boolean succeeded;
  
  public MessageResponse() {}
  
  public String getMessage()
  {
    return this.message;
  }
  
  public boolean isSucceeded()
  {
    return this.succeeded;
  }
  
  public void setMessage(String paramString)
  {
    this.message = paramString;
  }
  
  public void setSucceeded(boolean paramBoolean)
  {
    this.succeeded = paramBoolean;
  }
  
  public void setTip(String paramString)
  {
    this.tip = paramString;
  }
}
