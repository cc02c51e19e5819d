/*
 * Base for services that keep the Context and Handler given at construction and expose the Handler
 * so subclasses can post results to it.
 */
package com.obvolio.radar.tv.service.base;

import android.content.Context;
import android.os.Handler;

public abstract class BaseService {
    private final Context context;
    private final Handler handler;

    public BaseService(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }
}
