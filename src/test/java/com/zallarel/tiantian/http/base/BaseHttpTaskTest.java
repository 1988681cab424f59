/*
 * Runs the app's own HTTP tasks against the stub server to check how BaseHttpTask unwraps the
 * reply envelope and carries the session token. Reply is the callback: run sets it on a task,
 * starts a GET, and waits until onSuccess or onError has set done. Each test can then read result,
 * error and message straight after run returns. The tests cover three parsing modes, error codes
 * with the server's message, and a token that survives an application restart.
 */
package com.zallarel.tiantian.http.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.http.task.GetSearchResultSortTask;
import com.zallarel.tiantian.http.task.GetUserInfoTask;
import com.zallarel.tiantian.http.task.LoginTask;
import com.zallarel.tiantian.http.task.QueryAtMemberTask;
import com.zallarel.tiantian.testing.ServerTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.SharedPrefsHelper;

/** The envelope and the session, through the app's own tasks against the backend replacement. */
public class BaseHttpTaskTest extends ServerTest {

    /** Records what a task hands its callback. */
    static class Reply<T> implements IHttpResponseHandler<T> {
        /**
         * Every field stays null or false until a callback fires. error is an Integer, so null
         * means no error was reported.
         */
        T result;
        Integer error;
        String message;
        boolean done;

        public void onStart() {
        }

        public void onFinish() {
        }

        public void onSuccess(int statusCode, T r) {
            result = r;
            done = true;
        }

        public void onError(int code, String msg) {
            error = code;
            message = msg;
            done = true;
        }

        /**
         * The callback is set before doGet, and this is returned so a test can create, run and
         * read a Reply in one expression.
         */
        Reply<T> run(BaseHttpTask<T> task) throws Exception {
            task.setCallBack(this);
            task.doGet(RuntimeEnvironment.getApplication());
            await(() -> done);
            return this;
        }
    }

    @Test
    public void dataKeyIsParsedAsObjectArrayOrWholeBody() throws Exception {
        // friend is the member the tasks below look up, and me is the account signed in last.
        UserInfo friend = signIn("13900000009", "walker");
        UserInfo me = signIn("13900000001", "sitter");

        GetUserInfoTask show = new GetUserInfoTask(friend.getId());
        show.setBeanClass(UserInfo.class);
        Reply<UserInfo> member = new Reply<UserInfo>().run(show);
        // Passing message as the assertion text shows the server's message if an error came back.
        assertNull(member.message, member.error);
        assertEquals("walker", member.result.getLogin_name());

        Reply<List<UserInfo>> found = new Reply<List<UserInfo>>().run(new QueryAtMemberTask("walk"));
        assertEquals(1, found.result.size());
        assertEquals(friend.getId(), found.result.get(0).getId());

        // With TYPE_BACK_ALL the whole body is handed back as a String, envelope included, so its
        // code of 0 can be read. The two tasks above instead parse the data key as one object and
        // as a list.
        GetSearchResultSortTask search = new GetSearchResultSortTask("walker");
        search.setBeanClass(String.class, BaseHttpTask.TYPE_BACK_ALL);
        Reply<String> body = new Reply<String>().run(search);
        assertEquals(0, JSON.parseObject(body.result).getIntValue("code"));
    }

    @Test
    public void errorCodeReachesOnErrorWithTheServersMessage() throws Exception {
        signUp("13900000002", "right-one", "runner");
        // Clearing the token first means the final assertNull proves that a failed login stores no
        // token.
        AppConfig.token = null;
        LoginTask login = new LoginTask("13900000002", "wrong-one");
        login.setBeanClass(UserInfo.class);
        Reply<UserInfo> reply = new Reply<UserInfo>().run(login);
        assertTrue(reply.error != null && reply.error != 0);
        assertTrue(reply.message != null && !reply.message.isEmpty());
        assertNull(AppConfig.token);

        // A made-up token must come back as CODE_TOKEN_INVALID, not some other error code.
        AppConfig.token = "not-a-token";
        Reply<UserInfo> stale = new Reply<UserInfo>().run(new GetUserInfoTask("x"));
        assertEquals(Integer.valueOf(IHttpResponseHandler.CODE_TOKEN_INVALID), stale.error);
    }

    @Test
    public void tokenSavedAtLoginIsSentAfterARestart() throws Exception {
        UserInfo me = signIn("13900000003", "sleeper");
        String token = AppConfig.token;
        assertEquals(token, SharedPrefsHelper.getInstance().getString("token"));

        // Nulling the token and rerunning onCreate imitates a restart. The token must be read back
        // from the preferences and still be accepted by the server.
        AppConfig.token = null;
        TTApplication.getInstance().onCreate();

        assertEquals(token, AppConfig.token);
        GetUserInfoTask show = new GetUserInfoTask(me.getId());
        show.setBeanClass(UserInfo.class);
        Reply<UserInfo> member = new Reply<UserInfo>().run(show);
        assertNull(member.message, member.error);
        assertEquals(me.getId(), member.result.getId());
    }
}
