/*
 * Supplies the framework's service bindings as a list in which each ServiceProvider pairs an
 * interface class with a createInstance method that builds the implementation. Each factory
 * fetches its dependency, either the system core or the application context, from
 * ApolloApplication when createInstance runs rather than when the list is built.
 */
package com.weibo.saturn.framework.common.downloadimpl;

import com.weibo.saturn.core.base.ServiceProvider;
import com.weibo.saturn.core.base.ServiceRegistry;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.analytics.AnalyticsManager;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.impl.ConfigManager;
import com.weibo.saturn.framework.common.crypto.NativeSecretSource;
import com.weibo.saturn.framework.common.crypto.SecretSource;
import com.weibo.saturn.framework.common.datebase.DatabaseProvider;
import com.weibo.saturn.framework.common.datebase.migration.DatabaseProviderImpl;
import com.weibo.saturn.framework.common.download.DownloadManager;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.RequestService;
import com.weibo.saturn.framework.common.storage.StorageManager;
import com.weibo.saturn.framework.common.storage.file.FileStorageManager;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.AccountManagerImpl;
import com.weibo.saturn.framework.common.analytics.impl.AnalyticsManagerImpl;

import java.util.ArrayList;

public class ServiceRegistrar implements ServiceRegistry{

    /**
     * A new list and new provider objects are built on each call. The order is config, request,
     * database, storage, download, secret, account, analytics.
     */
    @Override
    public ArrayList<ServiceProvider> getServices() {
        ArrayList<ServiceProvider> providers = new ArrayList<>();
        providers.add(new ServiceProvider(ConfigProvider.class) {
            @Override
            public Object createInstance() {
                return new ConfigManager(ApolloApplication.getSysCore());
            }
        });
        providers.add(new ServiceProvider(IRequestService.class) {
            @Override
            public Object createInstance() {
                return new RequestService(ApolloApplication.getSysCore());
            }
        });
        // This is the provider DownloadManagerImpl looks up by DatabaseProvider.class when it
        // opens its download database.
        providers.add(new ServiceProvider(DatabaseProvider.class) {
            @Override
            public Object createInstance() {
                return new DatabaseProviderImpl(ApolloApplication.getContext());
            }
        });
        providers.add(new ServiceProvider(StorageManager.class) {
            @Override
            public Object createInstance() {
                return new FileStorageManager(ApolloApplication.getContext());
            }
        });
        providers.add(new ServiceProvider(DownloadManager.class) {
            @Override
            public Object createInstance() {
                // DownloadManagerImpl takes no arguments. It reaches the context and the system
                // core through ApolloApplication itself.
                return new DownloadManagerImpl();
            }
        });
        providers.add(new ServiceProvider(SecretSource.class) {
            @Override
            public Object createInstance() {
                return new NativeSecretSource(ApolloApplication.getSysCore());
            }
        });
        providers.add(new ServiceProvider(AccountManager.class) {
            @Override
            public Object createInstance() {
                return new AccountManagerImpl(ApolloApplication.getSysCore());
            }
        });
        providers.add(new ServiceProvider(AnalyticsManager.class) {
            @Override
            public Object createInstance() {
                return new AnalyticsManagerImpl((ApolloApplication.getSysCore()));
            }
        });
        return providers;
    }
}
