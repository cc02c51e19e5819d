/*
 * Makes a stream subscribe and do its work on the RxJava I/O scheduler, then delivers its items
 * and errors on the Android main thread.
 */
package com.obvolio.radar.tv.net.retrofit.rx;

import rx.Observable;

public class SchedulerTransformer<T>
  implements Observable.Transformer<T, T>
{
  @Override
  public Observable<T> call(Observable<T> source)
  {
    return applyTo(source);
  }
  
  public Observable<T> applyTo(Observable<T> source)
  {
    return source.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }
  
  public static <T> SchedulerTransformer<T> create()
  {
    return new SchedulerTransformer<T>();
  }
}
