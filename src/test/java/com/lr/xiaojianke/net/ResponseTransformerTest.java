/*
 * Sends canned ResponseData through ResponseTransformer.obtain() and records in two
 * AtomicReferences what reaches the success consumer or the ErrorConsumer's error hook. run
 * subscribes, then polls for up to ten seconds, idling the main looper until one of the two is
 * set, since delivery is posted to the main thread. The cases are a success with data, a success
 * with null data that arrives as an error carrying code "200" and the message, another code that
 * carries the server message, and a real request to a local port with nothing listening.
 */
package com.lr.xiaojianke.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.PathBean;
import com.lr.xiaojianke.ResponseData;
import com.lr.xiaojianke.bean.TradeBean;
import com.lr.xiaojianke.di.NetWorkModule;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

/** The rules every request rests on: what reaches the success and the error callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ResponseTransformerTest {
    private final AtomicReference<Object> data = new AtomicReference<>();
    private final AtomicReference<ApiException> error = new AtomicReference<>();

    /**
     * The loop ends on the first result or after ten seconds; on timeout both references stay
     * null, and the test then fails on its own assertions.
     */
    private <T> void run(Observable<ResponseData<T>> source) throws InterruptedException {
        source.compose(ResponseTransformer.<T>obtain()).subscribe(data::set, new ErrorConsumer() {
            @Override
            protected void error(ApiException e) {
                error.set(e);
            }
        });
        for (long end = System.currentTimeMillis() + 10_000;
             data.get() == null && error.get() == null && System.currentTimeMillis() < end; ) {
            // Idling runs whatever is posted to the main thread; the short sleep gives background
            // threads time to deliver.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Gson maps JSON keys onto ResponseData fields by name, so each test body must use the names
     * the class is serialized with.
     */
    private static ResponseData<String> reply(String json) {
        return new Gson().fromJson(json, new TypeToken<ResponseData<String>>() { }.getType());
    }

    @Test
    public void successDeliversTheDataOnTheMainThread() throws Exception {
        run(Observable.just(reply("{\"success\":true,\"code\":\"200\",\"msg\":\"ok\",\"data\":\"x\"}")));
        assertEquals("x", data.get());
        assertNull(error.get());
    }

    @Test
    public void successWithoutDataIsCode200WithTheMessage() throws Exception {
        run(Observable.just(reply("{\"success\":true,\"code\":\"200\",\"msg\":\"修改成功\",\"data\":null}")));
        assertNull(data.get());
        assertEquals("200", error.get().getCode());
        assertEquals("修改成功", error.get().getErrorMsg());
    }

    @Test
    public void anotherCodeIsAnErrorWithTheServerMessage() throws Exception {
        run(Observable.just(reply("{\"success\":false,\"code\":\"401\",\"msg\":\"请重新登录\",\"data\":\"x\"}")));
        assertNull(data.get());
        assertEquals("401", error.get().getCode());
        assertEquals("请重新登录", error.get().getErrorMsg());
    }

    @Test
    public void aRefusedConnectionIsANetworkError() throws Exception {
        int port;
        // Binding to port 0 gets a free port, and closing the socket at once leaves nothing
        // listening there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Retrofit below is built against this base address.
        PathBean.baseurl = "http://127.0.0.1:" + port + "/api/";
        NetWorkModule module = new NetWorkModule();
        // Builds the client, then Retrofit on that client, then the API service on Retrofit, using
        // the module's providers in that order.
        ApiService api = module.provideApiService(module.provideRetrofit(module.provideOkHttpClient()));
        Observable<ResponseData<List<TradeBean>>> call = api.getTradeList("");
        run(call);
        assertEquals(ApiException.NETWORK_ERROR, error.get().getCode());
        assertEquals("网络连接失败，请检查网络", error.get().getErrorMsg());
    }
}
