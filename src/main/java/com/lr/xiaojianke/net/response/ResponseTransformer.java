package com.lr.xiaojianke.net.response;

import com.lr.xiaojianke.ResponseData;
import com.lr.xiaojianke.net.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request on the io scheduler and delivers its data on the main thread. A reply whose code
 * is not "200" becomes ApiException(code, msg); a "200" reply without data becomes
 * ApiException("200", msg), since Rx cannot emit null.
 */
public class ResponseTransformer {

    public static <T> ObservableTransformer<ResponseData<T>, T> obtain() {
        return new ObservableTransformer<ResponseData<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<ResponseData<T>> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .flatMap(new Function<ResponseData<T>, ObservableSource<T>>() {
                            @Override
                            public ObservableSource<T> apply(ResponseData<T> response) {
                                if ("200".equals(response.getCode()) && response.getData() != null) {
                                    return Observable.just(response.getData());
                                }
                                return Observable.error(new ApiException(response.getCode(), response.getMsg()));
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
