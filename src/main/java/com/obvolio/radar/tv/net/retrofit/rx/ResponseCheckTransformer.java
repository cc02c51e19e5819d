/*
 * Map step for an Observable of server responses: successful responses pass through unchanged, and
 * any unsuccessful one becomes an error that ends the stream.
 */
package com.obvolio.radar.tv.net.retrofit.rx;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

import rx.functions.Func1;
import rx.Observable;

public class ResponseCheckTransformer<T extends ObvoLioResponse>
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
        return checkResponse(response);
      }
      
      public T checkResponse(T response)
      {
        if (!response.isSuccessful()) {
          // The wrapping RuntimeException is the shape ResponseSubscriber.onError tests for,
          // finding the response through getCause.
          throw new RuntimeException(new ErrorResponseException(response));
        }
        return response;
      }
    });
  }
  
  public static <T extends ObvoLioResponse> ResponseCheckTransformer<T> create()
  {
    return new ResponseCheckTransformer<T>();
  }
}
