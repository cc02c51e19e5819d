package com.obvolio.radar.tv.net.retrofit.rx;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.presenter.Destroyable;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * Maps stream errors to a message for showError; on code 309 it destroys the session instead of
 * showing an error.
 */
public abstract class ResponseSubscriber<T>
  extends Subscriber<T>
{
  private Destroyable session;
  
  public ResponseSubscriber(Destroyable paramDestroyable)
  {
    this.session = paramDestroyable;
  }
  
  protected abstract void showError(Throwable paramThrowable, String paramString);
  
  @Override
  public void onCompleted() {}
  
  @Override
  public void onError(Throwable paramThrowable)
  {
    String str = null;
    // IOException is checked first, so network failures always show the no-network hint.
    if ((paramThrowable instanceof IOException)) {
      str = App.getAppContext().getString(R.string.no_netwrok_hint);
    } else if ((paramThrowable instanceof HttpException)) {
      str = "Http Exception" + ((HttpException)paramThrowable).code() + " " + ((HttpException)paramThrowable).message();
    } else if (((paramThrowable instanceof RuntimeException)) && ((paramThrowable.getCause() instanceof ErrorResponseException))) {
      if (((ErrorResponseException)paramThrowable.getCause()).getResponse().getCode() == 309)
      {
        LogUtil.logDebug("debug_log", "DefaultResponseSubscriber--> Token失效");
        // Returns without calling showError, so code 309 never shows an error message.
        this.session.destroy();
        return;
      }
      str = ((ErrorResponseException)paramThrowable.getCause()).getResponse().getMessage();
    } else {
      // The message here may be null.
      str = paramThrowable.getMessage();
    }
    showError(paramThrowable, str);
  }
  
  @Override
  public void onNext(T paramT) {}
}
