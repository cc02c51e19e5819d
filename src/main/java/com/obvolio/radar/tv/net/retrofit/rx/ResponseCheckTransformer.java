package com.obvolio.radar.tv.net.retrofit.rx;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

import rx.functions.Func1;
import rx.Observable;

/**
 * Turns any response whose isSuccessful() is false into an error carrying that response.
 */
public class ResponseCheckTransformer<T extends ObvoLioResponse>
  implements Observable.Transformer<T, T>
{
  @Override
  public Observable<T> call(Observable<T> paramSource)
  {
    return applyTo(paramSource);
  }
  
  public Observable<T> applyTo(Observable<T> paramSource)
  {
    return paramSource.map(new Func1<T, T>()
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
