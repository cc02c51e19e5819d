/*
 * Adapts Retrofit methods that return Call<T> so each request runs as a blocking execute() on the
 * I/O executor while its callback runs on the callback executor. get builds one adapter per
 * matching method, and that adapter wraps every Call Retrofit creates in an ExecutorCall that
 * holds both executors. ExecutorCall keeps its own cancel flag. It checks the flag before the
 * request starts and again before each callback is posted. It also turns non-2xx responses into
 * HttpException failures instead of onResponse calls.
 */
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

public final class AsyncCallAdapterFactory
  extends CallAdapter.Factory
{
  /**
   * Every ExecutorCall this factory creates shares both executors: callbackExecutor receives
   * onResponse and onFailure, and ioExecutor runs the blocking request.
   */
  final Executor callbackExecutor;
  final Executor ioExecutor;
  
  public AsyncCallAdapterFactory(Executor callbackExecutor, Executor ioExecutor)
  {
    this.callbackExecutor = callbackExecutor;
    this.ioExecutor = ioExecutor;
  }
  
  @Override
  public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit)
  {
    CallAdapter adapter;
    // Returning null for any other raw type tells Retrofit to ask its next adapter factory.
    if (CallAdapter.Factory.getRawType(returnType) != Call.class)
    {
      adapter = null;
    }
    else
    {
      // The return type must be parameterized: for Call<User> the upper bound of argument 0 is
      // User, and Retrofit uses it to pick a response converter.
      final Type responseType = CallAdapter.Factory.getParameterUpperBound(0, (ParameterizedType)returnType);
      adapter = new CallAdapter()
      {
        @Override
        public Object adapt(Call call)
        {
          return adaptCall(call);
        }
        
        public <R> Call<R> adaptCall(Call<R> call)
        {
          return new AsyncCallAdapterFactory.ExecutorCall<>(AsyncCallAdapterFactory.this.callbackExecutor, AsyncCallAdapterFactory.this.ioExecutor, call);
        }
        
        @Override
        public Type responseType()
        {
          return responseType;
        }
      };
    }
    return adapter;
  }
  
  static final class ExecutorCall<T>
    implements Call<T>
  {
    /**
     * Only cancel sets this, and nothing clears it on this instance; clone returns a new call
     * whose flag starts false.
     */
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
      if (callback == null) {
        throw new NullPointerException("callback == null");
      }
      // A call canceled before enqueue never reaches the I/O executor, and its callback is never
      // invoked.
      if (!this.canceled) {
        this.ioExecutor.execute(new Runnable()
        {
          @Override
          public void run()
          {
            try
            {
              // The flag is checked again on the worker thread because cancel may run between
              // scheduling and start.
              if (!ExecutorCall.this.canceled)
              {
                Response<T> response = AsyncCallAdapterFactory.ExecutorCall.this.delegate.execute();
                // Only 2xx responses reach onResponse; a 404, for example, becomes an
                // HttpException passed to onFailure.
                if (response.isSuccessful()) {
                  AsyncCallAdapterFactory.ExecutorCall.this.dispatchResponse(AsyncCallAdapterFactory.ExecutorCall.this, response, callback);
                } else {
                  AsyncCallAdapterFactory.ExecutorCall.this.dispatchFailure(AsyncCallAdapterFactory.ExecutorCall.this, new HttpException(response), callback);
                }
              }
            }
            catch (Exception e)
            {
              // Exceptions from execute, such as an IOException on a network error, go to
              // onFailure instead of ending the worker task unseen.
              AsyncCallAdapterFactory.ExecutorCall.this.dispatchFailure(AsyncCallAdapterFactory.ExecutorCall.this, e, callback);
            }
          }
        });
      }
    }
    
    private void dispatchResponse(final Call<T> call, final Response<T> response, final Callback<T> callback)
    {
      // The callback receives this ExecutorCall, not the delegate, so a cancel made while the
      // request was running still suppresses the callback here.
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
      Response<T> response;
      // A canceled call returns null here rather than running the delegate.
      if (this.canceled) {
        response = null;
      } else {
        response = this.delegate.execute();
      }
      return response;
    }
    
    @Override
    public synchronized void cancel()
    {
      // Only the flag is set and the delegate is not canceled, so a request already running on the
      // I/O executor completes and only its callback is dropped.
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
