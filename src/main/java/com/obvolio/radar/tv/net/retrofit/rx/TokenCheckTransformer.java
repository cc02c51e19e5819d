/*
 * Map step that fails the stream when a server response carries code 309 and passes every other
 * response through, successful or not.
 */
package com.obvolio.radar.tv.net.retrofit.rx;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

import rx.functions.Func1;
import rx.Observable;

public class TokenCheckTransformer<T extends ObvoLioResponse>
  implements Observable.Transformer<T, T>
{
  @Override
  public Observable<T> call(Observable<T> source)
  {
    return applyTo(source);
  }
  
  public Observable<T> applyTo(Observable<T> source)
  {
    return source.map(new Func1<T, T>()
    {
      @Override
      public T call(T response)
      {
        return checkToken(response);
      }
      
      public T checkToken(T response)
      {
        if (response.getCode() == 309) {
          // The response is wrapped the same way as in ResponseCheckTransformer, so
          // ResponseSubscriber finds the 309 code through getCause and destroys the session.
          throw new RuntimeException(new ErrorResponseException(response));
        }
        return response;
      }
    });
  }
  
  public static <T extends ObvoLioResponse> TokenCheckTransformer<T> create()
  {
    return new TokenCheckTransformer<T>();
  }
}
