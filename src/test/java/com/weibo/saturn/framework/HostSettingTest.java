package com.weibo.saturn.framework;

import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.impl.ProjectConfig;
import com.weibo.saturn.framework.common.storage.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HostSettingTest {

    @Test
    public void onlyConfiguredHostsAreReplaced() {
        ProjectConfig config = BaseApplication.getSysCore().getAppService(ConfigProvider.class).getConfig(1);
        String api = "https://api.example/api/remind/count?a=1";
        String logs = "https://api.logs.example//2/client/throw_batch?isgzip=0";
        assertEquals(api, config.applyHost(api));

        BaseApplication.getSysCore().getAppService(StorageManager.class).getPreferences("project_config").edit()
                .putString("netcore_debug_hosts", "[{\"uri\":\"http://127.0.0.1:8080\",\"type\":0}]")
                .putString("common_http_debug_hosts", "[{\"a\":\"api.logs.example\",\"b\":{\"uri\":\"http://localhost:9090\"}}]")
                .commit();
        config.load();
        assertEquals("http://127.0.0.1:8080/api/remind/count?a=1", config.applyHost(api));
        assertEquals("http://localhost:9090//2/client/throw_batch?isgzip=0", config.applyHost(logs));
        assertEquals("https://share-api.example/portal.php", config.applyHost("https://share-api.example/portal.php"));
    }
}
