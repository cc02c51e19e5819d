// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.AbortableFuture): the pending answer
// of a request; the in-process replacement settles each request when it is made.
package com.netease.nimlib.sdk;

/**
 * Holds a settled answer and hands it to the callback on the main thread once one is set.
 */
public class AbortableFuture<T> {
    private static final int CODE_SUCCESS = 200;

    private final T result;
    private final int code;
    private final Throwable exception;

    private AbortableFuture(T result, int code, Throwable exception) {
        this.result = result;
        this.code = code;
        this.exception = exception;
    }

    public static <T> AbortableFuture<T> succeeded(T result) {
        return new AbortableFuture<>(result, CODE_SUCCESS, null);
    }

    public static <T> AbortableFuture<T> failed(int code) {
        return new AbortableFuture<>(null, code, null);
    }

    public static <T> AbortableFuture<T> raised(Throwable exception) {
        return new AbortableFuture<>(null, 0, exception);
    }

    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        NIMClient.post(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    callback.onException(exception);
                } else if (code == CODE_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
