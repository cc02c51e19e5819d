/*
 * Unchecked exception that carries a server response which failed a check, so a subscriber can
 * read its code and message.
 */
package com.obvolio.radar.tv.net.retrofit.rx;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

public class ErrorResponseException
  extends IllegalStateException
{
  public ObvoLioResponse response;
  
  public ErrorResponseException(ObvoLioResponse response)
  {
    this.response = response;
  }
  
  public ObvoLioResponse getResponse()
  {
    return this.response;
  }
}
