package com.obvolio.radar.tv.service.featured;

import java.io.Serializable;

/**
 * Serializable, so it can be passed in Android bundles or intents.
 */
public class LoginResponse
  implements Serializable
{
  private int code;
  private boolean succeeded;
  private String token;
  private String uid;
  private String data;
  private String message;
  
  public LoginResponse() {}
  
  public int getCode()
  {
    return this.code;
  }
  
  /**
   * The token and uid are null until they are set.
   */
  public String getToken()
  {
    return this.token;
  }
  
  public String getUid()
  {
    return this.uid;
  }
  
  public String getData()
  {
    return this.data;
  }
  
  public String getMessage()
  {
    return this.message;
  }
  
  public boolean isState()
  {
    return this.succeeded;
  }
  
  public void setCode(int paramInt)
  {
    this.code = paramInt;
  }
  
  public void setState(boolean paramBoolean)
  {
    this.succeeded = paramBoolean;
  }
  
  public void setToken(String paramString)
  {
    this.token = paramString;
  }
  
  public void setUid(String paramString)
  {
    this.uid = paramString;
  }
  
  public void setData(String paramString)
  {
    this.data = paramString;
  }
  
  public void setMessage(String paramString)
  {
    this.message = paramString;
  }
}
