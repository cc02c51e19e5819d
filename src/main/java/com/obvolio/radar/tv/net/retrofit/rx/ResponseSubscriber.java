/*
 * Base subscriber that turns a stream error into a user-facing message for showError. A code 309
 * response is the exception: it destroys the session and shows nothing. onNext and onCompleted do
 * nothing unless a subclass overrides them.
 */
package com.obvolio.radar.tv.net.retrofit.rx;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.presenter.Destroyable;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class ResponseSubscriber<T>
  extends Subscriber<T>
{
  private Destroyable session;
  
  public ResponseSubscriber(Destroyable session)
  {
    this.session = session;
  }
  
  protected abstract void showError(Throwable error, String message);
  
  @Override
  public void onCompleted() {}
  
  @Override
  public void onError(Throwable error)
  {
    String str = null;
    if ((error instanceof IOException)) {
      str = App.getAppContext().getString(R.string.no_netwrok_hint);
    } else if ((error instanceof HttpException)) {
      str = "Http Exception" + ((HttpException)error).code() + " " + ((HttpException)error).message();
    } else if (((error instanceof RuntimeException)) && ((error.getCause() instanceof ErrorResponseException))) {
      // TokenCheckTransformer fails on the same code, so a 309 response destroys the session
      // whichever check raised it.
      if (((ErrorResponseException)error.getCause()).getResponse().getCode() == 309)
      {
        LogUtil.logDebug("debug_log", "DefaultResponseSubscriber--> Token失效");
        this.session.destroy();
        return;
      }
      str = ((ErrorResponseException)error.getCause()).getResponse().getMessage();
    } else {
      str = error.getMessage();
    }
    showError(error, str);
  }
  
  @Override
  public void onNext(T value) {}
}
