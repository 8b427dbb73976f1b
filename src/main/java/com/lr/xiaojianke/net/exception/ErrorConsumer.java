/*
 * RxJava error callback: an ApiException goes straight to error(), and any other Throwable is
 * first converted with ApiException.handleException.
 */
package com.lr.xiaojianke.net.exception;

import io.reactivex.functions.Consumer;

public abstract class ErrorConsumer implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) throws Exception {
        error(throwable instanceof ApiException ? (ApiException) throwable : ApiException.handleException(throwable));
    }

    protected abstract void error(ApiException e);
}
