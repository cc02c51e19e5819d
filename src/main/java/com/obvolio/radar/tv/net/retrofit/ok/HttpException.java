/*
 * Carries the status of a Retrofit response; for code 404 and message Not Found the exception
 * message reads HTTP 404 Not Found.
 */
package com.obvolio.radar.tv.net.retrofit.ok;

import retrofit2.Response;

public final class HttpException
  extends Exception
{
  private final int statusCode;
  private final transient Response<?> response;
  private final String statusMessage;
  
  public HttpException(Response<?> response)
  {
    super("HTTP " + response.code() + " " + response.message());
    this.statusCode = response.code();
    this.statusMessage = response.message();
    this.response = response;
  }
}
