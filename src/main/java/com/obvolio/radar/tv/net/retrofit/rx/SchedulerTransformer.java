package com.obvolio.radar.tv.net.retrofit.rx;

import rx.c_2;

/**
 * Applies the scheduler pair to any stream, which lets it be reused through create().
 */
public class SchedulerTransformer<T>
  implements c_2.c<T, T>
{
  @Override
  public c_2<T> call(c_2<T> paramSource)
  {
    return applyTo(paramSource);
  }
  
  public c_2<T> applyTo(c_2<T> paramSource)
  {
    return paramSource.b(rx.f.a_2.b()).a(rx.a.b.a_2.a());
  }
  
  public static <T> SchedulerTransformer<T> create()
  {
    return new SchedulerTransformer<T>();
  }
}
