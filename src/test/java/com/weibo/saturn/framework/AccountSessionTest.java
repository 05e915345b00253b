/*
 * Checks a guest login end to end against a local server that answers get_user with uid 1001. The
 * login runs asynchronously, and its finish is detected through the guestLogin_timestamp it writes
 * to the ACCOUNT_LOGIN preferences. A second AccountManagerImpl on the same core then restores the
 * stored user with restoreSession.
 */
package com.weibo.saturn.framework;

import com.weibo.saturn.core.base.ApolloCore;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.AccountManagerImpl;
import com.weibo.saturn.framework.account.login.LoginRequestFactory;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.impl.AppConfig;
import com.weibo.saturn.framework.common.storage.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {

    @Test
    public void guestLoginIsStoredAndRestoredOnNextStart() throws Exception {
        Server server = new Server().on("/api/account/get_user", exchange -> Server.reply(exchange, 200,
                "{\"code\":0,\"result\":{\"uid\":\"1001\",\"screen_name\":\"Guest\"}}"));
        server.pointAppHere();
        ApolloCore core = BaseApplication.getSysCore();
        AccountManager accounts = core.getAppService(AccountManager.class);

        accounts.loginAsync(LoginRequestFactory.buildLoginRequest(core));
        // The stored timestamp reads as 0 until the login has saved its result, so a non-zero
        // value marks the end of the async call.
        Server.waitFor(() -> core.getAppService(StorageManager.class).getPreferences("ACCOUNT_LOGIN")
                .getLong("guestLogin_timestamp", 0) != 0);
        assertEquals(1, accounts.getUserType());
        assertEquals("aid-1", ((AppConfig) core.getAppService(ConfigProvider.class).getConfig(0)).getAid());

        // The new manager stands in for the next start; restoreSession has to bring back the uid,
        // gsid and user type that the login stored.
        AccountManager nextStart = new AccountManagerImpl(core);
        nextStart.restoreSession();
        assertEquals("1001", nextStart.getCurrentUser().getUid());
        assertEquals("g-1", nextStart.getCurrentUser().getGsid());
        assertEquals(1, nextStart.getUserType());
        server.stop();
    }
}
