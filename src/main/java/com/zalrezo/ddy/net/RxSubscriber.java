/*
 * Adapts a Reactive Streams subscriber into two callbacks: it requests unbounded items on
 * subscribe, forwards each item to _onNext and each error's message to _onError, and ignores
 * completion.
 */
package com.zalrezo.ddy.net;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public abstract class RxSubscriber<T> implements Subscriber<T> {
    @Override
    public void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    /**
     * 成功回调
     */
    public abstract void _onNext(T t);

    @Override
    public void onError(Throwable t) {
        _onError(t.getMessage());
    }

    /**
     * 失败回调
     */
    public abstract void _onError(String message);

    @Override
    public void onComplete() {
    }
}
