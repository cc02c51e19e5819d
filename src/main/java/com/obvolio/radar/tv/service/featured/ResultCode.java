/*
 * Serializable pair of a status code and a success flag; the flag is written by setState and read
 * by isSucceeded.
 */
package com.obvolio.radar.tv.service.featured;

import java.io.Serializable;

public class ResultCode
  implements Serializable
{
  private int code;
  private boolean succeeded;
  
  public ResultCode() {}
  
  public int getCode()
  {
    return this.code;
  }
  
  public boolean isSucceeded()
  {
    return this.succeeded;
  }
  
  public void setCode(int code)
  {
    this.code = code;
  }
  
  public void setState(boolean succeeded)
  {
    this.succeeded = succeeded;
  }
}
