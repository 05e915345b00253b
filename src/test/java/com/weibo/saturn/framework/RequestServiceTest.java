/*
 * Robolectric tests of the app's request service against a local HTTP server. Each test starts a
 * Server whose get_user handler records the raw query and replies with a fixed status and JSON
 * body. The test then points the app's API hosts at that server and sends one GET through
 * IRequestService with an MTarget callback. Server.waitFor idles the main looper while it polls,
 * so the callback can run and store its value in an AtomicReference for the assertions. The three
 * cases are a typed success, a 403 that leads to the account activity, and an API error code that
 * reaches onResponseFailure.
 */
package com.weibo.saturn.framework;

import android.content.Intent;

import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestServiceTest {
    /**
     * Created afresh by serve in every test and closed by stop after each one, so no test reuses
     * another's port or handlers.
     */
    private Server server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds a new Server, which already answers the guest login, and adds the get_user handler.
     * It then rewrites the app's host settings to point at it. The handler runs on the HTTP
     * server's thread, so the query goes back to the test through an AtomicReference.
     */
    private Server serve(final int status, final String body, final AtomicReference<String> query) throws Exception {
        server = new Server().on("/api/account/get_user", exchange -> {
            // getRawQuery keeps percent-encoding, so the later contains checks match the encoded
            // form; plain ASCII values such as screen_name=Ann read the same either way.
            query.set(exchange.getRequestURI().getRawQuery());
            Server.reply(exchange, status, body);
        });
        // Without this the request would go to the configured API host instead of 127.0.0.1.
        server.pointAppHere();
        return server;
    }

    private void request(MTarget<User> target) {
        // The handler's context is /api/account/get_user, so the short URL is expected to resolve
        // there under the redirected host, with screen_name=Ann as the only caller-supplied GET
        // param.
        RequestParam.Builder builder = new RequestParam.Builder(BaseApplication.getSysCore());
        builder.setShortUrl("api/account/get_user");
        builder.addGetParam("screen_name", "Ann");
        builder.setRequestType(IRequestParam.RequestType.GET);
        BaseApplication.getSysCore().getAppService(IRequestService.class).request(builder.build(), target);
    }

    @Test
    public void resultArrivesTypedWithCommonAndUserParams() throws Exception {
        AtomicReference<String> query = new AtomicReference<>();
        // A code of 0 with a result object is the success shape; the result's fields map onto
        // User, read back below through getScreen_name.
        serve(200, "{\"code\":0,\"msg\":\"\",\"result\":{\"uid\":\"42\",\"screen_name\":\"Ann\"}}", query);
        final AtomicReference<User> user = new AtomicReference<>();
        request(new MTarget<User>() {
            @Override
            public void onRequestSuccess(User entity) {
                user.set(entity);
            }
        });
        // Polls every 10 ms for up to 10 s, idling the main looper each round so the success
        // callback can be delivered.
        Server.waitFor(() -> user.get() != null);

        assertEquals("Ann", user.get().getScreen_name());
        String q = query.get();
        // Besides the caller's own screen_name, the query must carry the common lang and from
        // params, which shows the service merges them into the GET line.
        assertTrue(q, q.contains("screen_name=Ann") && q.contains("lang=zh_CN") && q.contains("from=2892095010"));
        // The request found no user, so the guest login ran first and its params went along.
        assertTrue(q, q.contains("uid=1001") && q.contains("gsid=g-1") && q.contains("did=") && q.contains("checktoken="));
    }

    @Test
    public void loginRequiredErrorOpensLogin() throws Exception {
        AtomicReference<String> query = new AtomicReference<>();
        // HTTP 403 with code 21301 is the reply that, as this test shows, makes the service call
        // onFailure and start the account activity.
        serve(403, "{\"code\":21301,\"msg\":\"login\"}", query);
        final AtomicReference<Exception> error = new AtomicReference<>();
        request(new MTarget<User>() {
            @Override
            public void onFailure(Exception e) {
                error.set(e);
            }
        });
        Server.waitFor(() -> error.get() != null);

        // getNextStartedActivity takes the next intent from the shadow's queue of started
        // activities, here the one launched for the error.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(login);
        assertEquals("com.sina.weibo.account.AccountActivity", login.getComponent().getClassName());
    }

    @Test
    public void apiErrorCodeReachesResponseFailure() throws Exception {
        // The status is 200 but the body has a non-zero code and no result, so the failure must be
        // read from the body, not from the HTTP status.
        serve(200, "{\"code\":22100,\"msg\":\"no such user\"}", new AtomicReference<String>());
        final AtomicReference<String> failure = new AtomicReference<>();
        request(new MTarget<User>() {
            @Override
            public void onResponseFailure(String errorMessage, String errorCode) {
                // Joining code then message lets one assertion check both values and that they
                // were not passed in swapped order.
                failure.set(errorCode + " " + errorMessage);
            }
        });
        Server.waitFor(() -> failure.get() != null);

        assertEquals("22100 no such user", failure.get());
        // Unlike 21301, this code must not open the login page; null means no activity was started
        // at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
