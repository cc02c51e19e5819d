package com.obvolio.radar.tv.net.retrofit.rx;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

import rx.functions.Func1;
import rx.Observable;

/**
 * Turns a response with code 309 into an error, leaving every other response unchanged.
 */
public class TokenCheckTransformer<T extends ObvoLioResponse>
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
        return checkToken(paramAnonymousObvoLioResponse);
      }
      
      public T checkToken(T paramAnonymousObvoLioResponse)
      {
        // The wrapping RuntimeException is what ResponseSubscriber.onError looks for in order to
        // find the ErrorResponseException as its cause.
        if (paramAnonymousObvoLioResponse.getCode() == 309) {
          throw new RuntimeException(new ErrorResponseException(paramAnonymousObvoLioResponse));
        }
        return paramAnonymousObvoLioResponse;
      }
    });
  }
  
  public static <T extends ObvoLioResponse> TokenCheckTransformer<T> create()
  {
    return new TokenCheckTransformer<T>();
  }
}
