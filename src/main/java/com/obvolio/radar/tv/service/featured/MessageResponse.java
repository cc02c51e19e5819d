/*
 * Server reply with a message, a tip, a success flag and a data string. tip can only be set, and
 * the flag is written through setState but read through isSucceeded.
 */
package com.obvolio.radar.tv.service.featured;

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
  
  public void setMessage(String message)
  {
    this.message = message;
  }
  
  public void setState(boolean succeeded)
  {
    this.succeeded = succeeded;
  }
  
  public void setData(String data)
  {
    this.data = data;
  }
  
  public void setTip(String tip)
  {
    this.tip = tip;
  }
}
