package com.obvolio.radar.tv.net.retrofit.ok;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Adapts Retrofit Call return types so the blocking request runs on ioExecutor and callbacks are
 * posted to callbackExecutor.
 */
public final class AsyncCallAdapterFactory
  extends CallAdapter.Factory
{
  final Executor callbackExecutor;
  final Executor ioExecutor;
  
  public AsyncCallAdapterFactory(Executor paramExecutor1, Executor paramExecutor2)
  {
    this.callbackExecutor = paramExecutor1;
    this.ioExecutor = paramExecutor2;
  }
  
  @Override
  public CallAdapter<?, ?> get(Type paramType, Annotation[] paramArrayOfAnnotation, Retrofit paramRetrofit)
  {
    CallAdapter localCallAdapter;
    // Returning null lets Retrofit try the next factory for any return type other than Call.
    if (CallAdapter.Factory.getRawType(paramType) != Call.class)
    {
      localCallAdapter = null;
    }
    else
    {
      // For Call<Foo> this is Foo, the type the converter must produce.
      final Type localType = CallAdapter.Factory.getParameterUpperBound(0, (ParameterizedType)paramType);
      localCallAdapter = new CallAdapter()
      {
        @Override
        public Object adapt(Call paramAnonymousCall)
        {
          return adaptCall(paramAnonymousCall);
        }
        
        public <R> Call<R> adaptCall(Call<R> paramAnonymousCall)
        {
          return new AsyncCallAdapterFactory.ExecutorCall<>(AsyncCallAdapterFactory.this.callbackExecutor, AsyncCallAdapterFactory.this.ioExecutor, paramAnonymousCall);
        }
        
        @Override
        public Type responseType()
        {
          return localType;
        }
      };
    }
    return localCallAdapter;
  }
  
  /**
   * Wraps a Call so that cancellation is tracked by this wrapper's own flag rather than by the
   * delegate.
   */
  static final class ExecutorCall<T>
    implements Call<T>
  {
    private boolean canceled;
    final Executor callbackExecutor;
    final Call<T> delegate;
    final Executor ioExecutor;
    
    ExecutorCall(Executor callbackExecutor, Executor ioExecutor, Call<T> call)
    {
      this.callbackExecutor = callbackExecutor;
      this.ioExecutor = ioExecutor;
      this.delegate = call;
    }
    
    @Override
    public void enqueue(final Callback<T> callback)
    {
      // Rejects a null callback at once, before anything is queued.
      if (callback == null) {
        throw new NullPointerException("callback == null");
      }
      // A call already cancelled is dropped without queuing work, and the callback is never
      // invoked.
      if (!this.canceled) {
        this.ioExecutor.execute(new Runnable()
        {
          @Override
          public void run()
          {
            try
            {
              // Checked again on the io thread, because cancel() may run between queuing and
              // execution.
              if (!ExecutorCall.this.canceled)
              {
                Response<T> localResponse = AsyncCallAdapterFactory.ExecutorCall.this.delegate.execute();
                // A response outside 2xx becomes an HttpException, so the callback sees it through
                // onFailure, not onResponse.
                if (localResponse.isSuccessful()) {
                  AsyncCallAdapterFactory.ExecutorCall.this.dispatchResponse(AsyncCallAdapterFactory.ExecutorCall.this, localResponse, callback);
                } else {
                  AsyncCallAdapterFactory.ExecutorCall.this.dispatchFailure(AsyncCallAdapterFactory.ExecutorCall.this, new HttpException(localResponse), callback);
                }
              }
            }
            catch (Exception localException)
            {
              // Any exception from execute(), including IOException, is routed to onFailure.
              AsyncCallAdapterFactory.ExecutorCall.this.dispatchFailure(AsyncCallAdapterFactory.ExecutorCall.this, localException, callback);
            }
          }
        });
      }
    }
    
    private void dispatchResponse(final Call<T> call, final Response<T> response, final Callback<T> callback)
    {
      // Checked before posting, so a call cancelled while the request ran produces no callback.
      if (!call.isCanceled()) {
        this.callbackExecutor.execute(new Runnable()
        {
          @Override
          public void run()
          {
            callback.onResponse(call, response);
          }
        });
      }
    }
    
    private void dispatchFailure(final Call<T> call, final Throwable t, final Callback<T> callback)
    {
      if (!call.isCanceled()) {
        this.callbackExecutor.execute(new Runnable()
        {
          @Override
          public void run()
          {
            callback.onFailure(call, t);
          }
        });
      }
    }
    
    @Override
    public boolean isExecuted()
    {
      return this.delegate.isExecuted();
    }
    
    @Override
    public Response<T> execute()
      throws IOException
    {
      Object localObject;
      if (this.canceled) {
        localObject = null;
      } else {
        localObject = this.delegate.execute();
      }
      return (Response<T>)localObject;
    }
    
    @Override
    public synchronized void cancel()
    {
      this.canceled = true;
    }
    
    @Override
    public boolean isCanceled()
    {
      return this.canceled;
    }
    
    @Override
    public Call<T> clone()
    {
      return new ExecutorCall<>(this.callbackExecutor, this.ioExecutor, this.delegate.clone());
    }
    
    @Override
    public Request request()
    {
      return this.delegate.request();
    }
  }
}
