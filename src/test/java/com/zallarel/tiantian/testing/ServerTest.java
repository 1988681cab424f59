package com.zallarel.tiantian.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.http.task.LoginTask;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Base of the tests that run the app against the backend replacement: each test starts the stub server,
 * with an empty store, at the address that the JVM property tiantian.server gives the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /** One free port a JVM: the app's URLs are fixed when ServerUrl loads. */
    public static final int PORT;

    static {
        String server = System.getProperty("tiantian.server");
        if (server == null) {
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
                server = "http://127.0.0.1:" + socket.getLocalPort() + "/";
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("tiantian.server", server);
        }
        PORT = java.net.URI.create(server).getPort();
    }

    @Before
    public void startServer() throws Exception {
        // The app keeps its settings store and token in statics, which outlive a test's application.
        java.lang.reflect.Field store = unnamed.SharedPrefsHelper.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        com.zallarel.tiantian.config.AppConfig.token = null;
        // So does FileProvider its roots, and each test has another external storage folder.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // And Ion its client's idle sockets: one of a request cancelled while it connected is pooled too,
        // and given to the next test's server it hangs or fails the request.
        com.koushikdutta.ion.Ion ion = com.koushikdutta.ion.Ion.getDefault(RuntimeEnvironment.getApplication());
        java.lang.reflect.Field pool = com.koushikdutta.async.http.AsyncSocketMiddleware.class.getDeclaredField("mSockets");
        pool.setAccessible(true);
        java.util.Map<?, ? extends java.util.Set<com.koushikdutta.async.AsyncSocket>> idle = (java.util.Map) pool.get(
                ion.getHttpClient().getSocketMiddleware());
        // on the client's own thread, where it pools sockets
        ion.getServer().run(() -> {
            for (java.util.Set<com.koushikdutta.async.AsyncSocket> sockets : idle.values())
                new java.util.ArrayList<>(sockets).forEach(com.koushikdutta.async.AsyncSocket::close);
            idle.clear();
        });
        keepIonAwake(ion.getServer());
        StubServer.start(PORT);
    }

    /** The AsyncServer that keepIonAwake already ticks (Ion's, one a sandbox). */
    private static com.koushikdutta.async.AsyncServer ticking;

    /**
     * AndroidAsync 1.2.4 can lose the wakeup of a task posted from another thread (the app's request,
     * the lookup of 127.0.0.1) just before its thread selects: SelectorWrapper.wakeupOnce stops waking
     * once the selector is not yet selecting, and the selectNow before the select clears the wakeup.
     * The task then waits for the next socket event or timer, up to the request's 30 s timeout.
     * A task every 20 ms on that thread bounds the wait.
     */
    private static void keepIonAwake(com.koushikdutta.async.AsyncServer server) {
        if (ticking == server) return;
        ticking = server;
        server.post(new Runnable() {
            @Override
            public void run() {
                server.postDelayed(this, 20);
            }
        });
    }

    @After
    public void stopServer() {
        // The old screens' client (Ion) answers on the main looper, which outlives the test: no late answer may reach the next one.
        com.koushikdutta.ion.Ion.getDefault(RuntimeEnvironment.getApplication()).cancelAll();
        StubServer.stop();
    }

    /** A form POST to the stub server, as another client would send it; returns the reply. */
    public static JSONObject post(String path, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(reply);
        }
        return JSON.parseObject(reply.toString("UTF-8"));
    }

    /** Registers a member on the server the way the sign-up screens do; returns the create reply. */
    public static JSONObject signUp(String mobile, String password, String nickName) throws Exception {
        post("members/send_verify_code", "mobile_num", mobile, "verify_to", "0");
        post("members/check_mobile", "mobile_num", mobile, "verify_code", StubServer.verifyCode(mobile));
        return post("members/create", "nick_name", nickName, "password", password, "gender", "1",
                "phone", mobile, "mobile_num", mobile);
    }

    /**
     * Registers a member and signs in through the app's own LoginTask, so that the token is saved
     * and sent as after a phone login; returns the member.
     */
    public static UserInfo signIn(String mobile, String nickName) throws Exception {
        signUp(mobile, "secret1", nickName);
        final UserInfo[] member = new UserInfo[1];
        final String[] error = new String[1];
        LoginTask task = new LoginTask(mobile, "secret1");
        task.setBeanClass(UserInfo.class);
        task.setCallBack(new IHttpResponseHandler<UserInfo>() {
            public void onStart() {
            }

            public void onFinish() {
            }

            public void onSuccess(int statusCode, UserInfo result) {
                member[0] = result;
            }

            public void onError(int errorCode, String msg) {
                error[0] = msg;
            }
        });
        task.doGet(RuntimeEnvironment.getApplication());
        await(() -> member[0] != null || error[0] != null);
        assertTrue("login failed: " + error[0], member[0] != null);
        com.zallarel.tiantian.TTApplication.getInstance().setUserInfo(member[0]);
        return member[0];
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next start of that service, passing over the other services started before it. */
    public static Intent nextStartedService(Class<?> service) {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(service.getSimpleName() + " not started", started);
        } while (!started.getComponent().getClassName().equals(service.getName()));
        return started;
    }
}
