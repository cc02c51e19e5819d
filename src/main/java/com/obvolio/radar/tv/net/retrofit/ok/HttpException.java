package com.obvolio.radar.tv.net.retrofit.ok;

import retrofit2.Response;

/**
 * Wraps a non-2xx Retrofit response so it can travel through failure callbacks as an exception.
 */
public final class HttpException
  extends Exception
{
  private final int statusCode;
  private final transient Response<?> response;
  private final String statusMessage;
  
  public HttpException(Response<?> paramResponse)
  {
    // The message reads like "HTTP 404 Not Found", built from the response's code and message.
    super("HTTP " + paramResponse.code() + " " + paramResponse.message());
    this.statusCode = paramResponse.code();
    this.statusMessage = paramResponse.message();
    // Transient, so serializing the exception never serializes the response.
    this.response = paramResponse;
  }
}
