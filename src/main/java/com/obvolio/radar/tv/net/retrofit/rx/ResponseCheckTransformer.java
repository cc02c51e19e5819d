package com.obvolio.radar.tv.net.retrofit.rx;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

import rx.functions.Func1;
import rx.c_2;

/**
 * Turns any response whose isSuccessful() is false into an error carrying that response.
 */
public class ResponseCheckTransformer<T extends ObvoLioResponse>
  implements c_2.c<T, T>
{
  @Override
  public c_2<T> call(c_2<T> paramSource)
  {
    return applyTo(paramSource);
  }
  
  public c_2<T> applyTo(c_2<T> paramSource)
  {
    return paramSource.d(new Func1<T, T>()
    {
      @Override
      public T call(T paramAnonymousObvoLioResponse)
      {
        return checkResponse(paramAnonymousObvoLioResponse);
      }
      
      public T checkResponse(T paramAnonymousObvoLioResponse)
      {
        if (!paramAnonymousObvoLioResponse.isSuccessful()) {
          throw new RuntimeException(new ErrorResponseException(paramAnonymousObvoLioResponse));
        }
        return paramAnonymousObvoLioResponse;
      }
    });
  }
  
  public static <T extends ObvoLioResponse> ResponseCheckTransformer<T> create()
  {
    return new ResponseCheckTransformer<T>();
  }
}
