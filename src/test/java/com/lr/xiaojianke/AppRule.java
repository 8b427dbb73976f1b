package com.lr.xiaojianke;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lr.xiaojianke.bean.UserInfoBean;
import com.lr.xiaojianke.server.StandInServer;
import com.lr.xiaojianke.server.Store;
import com.lr.xiaojianke.util.SharePreUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Starts the stand-in server on a free loopback port, points PathBean at it, and stops it after
 * the test. Also logs in through the server and waits on the main looper.
 */
public class AppRule extends ExternalResource {
    public static final String ADMIN = "13800000000";
    public static final String SALES = "13800000001";
    public static final String PASSWORD = "123456";

    public StandInServer server;

    @Override
    protected void before() {
        server = StandInServer.start(0);
        String url = server.url();
        PathBean.baseurl = url + "api/";
        PathBean.statisticsurl = url + "wp-admin/#/h5/self-statistics";
        PathBean.policyurl = url + "secrecy";
        PathBean.permiturl = url + "agreement";
    }

    @Override
    protected void after() {
        server.stop();
    }

    public Store store() {
        return server.store();
    }

    /** Logs in through login/login; null when the server refuses. */
    public UserInfoBean serverLogin(String mobile, String password) throws Exception {
        FormBody body = new FormBody.Builder().add("mobile", mobile).add("login_type", "2")
                .add("password", password).add("platform", "android").add("version", "1.0").build();
        Request request = new Request.Builder().url(PathBean.baseurl + "login/login").post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ResponseData<UserInfoBean> reply = new Gson().fromJson(response.body().string(),
                    new TypeToken<ResponseData<UserInfoBean>>() { }.getType());
            return reply.getData();
        }
    }

    /** Logs in and stores the user as LoginActivity does, past the first-run notice. */
    public UserInfoBean login(String mobile) throws Exception {
        UserInfoBean user = serverLogin(mobile, PASSWORD);
        SharePreUtil sp = new SharePreUtil(RuntimeEnvironment.getApplication());
        sp.setValue("userinfo", JSON.toJSONString(user));
        sp.setValue("startinfo", "1");
        return user;
    }

    /** Makes the next call to this API path fail, runs the step that sends it and waits for the error toast. */
    public void failNext(String path, Runnable load) {
        ShadowToast.reset();
        server.failNext.add(path);
        load.run();
        waitForToast("服务器内部错误");
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitForToast(String expected) {
        try {
            waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
    }

    public static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Lays the list out and returns its row at position i. */
    public static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The rows a list shows once the next frames have run: a list told of a change lays out again. */
    public static int shownRows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.getChildCount();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
