/*
 * Serializable login result holding a status code, a success flag, a token, a uid, a data string
 * and a message.
 */
package com.obvolio.radar.tv.service.featured;

import java.io.Serializable;

public class LoginResponse
  implements Serializable
{
  private int code;
  private boolean succeeded;
  /**
   * token and uid are separate strings beside data, which is also held as a plain string rather
   * than a parsed object.
   */
  private String token;
  private String uid;
  private String data;
  private String message;
  
  public LoginResponse() {}
  
  public int getCode()
  {
    return this.code;
  }
  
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
  
  /**
   * isState and setState read and write the succeeded field; there is no accessor named after the
   * field.
   */
  public boolean isState()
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
  
  public void setToken(String token)
  {
    this.token = token;
  }
  
  public void setUid(String uid)
  {
    this.uid = uid;
  }
  
  public void setData(String data)
  {
    this.data = data;
  }
  
  public void setMessage(String message)
  {
    this.message = message;
  }
}
