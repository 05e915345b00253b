/*
 * Implements IRequestService on one OkHttp client. init reads the configs, stores the user agent
 * and builds the client, and every request method needs it to have run. Synchronous calls pass
 * through request(param), which runs the pre-request hook and then executes; get and post run the
 * API exception check on the response, and their typed variants parse the body afterwards. The
 * async variant hands the same client to a RequestTask on the executor.
 */
package com.weibo.saturn.framework.common.network;

import android.net.Uri;

import com.google.gson.Gson;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.common.exttask.AsyncUtils;
import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.impl.AppConfig;
import com.weibo.saturn.framework.common.config.impl.ProjectConfig;
import com.weibo.saturn.framework.common.network.base.BaseResponseHandler;
import com.weibo.saturn.framework.common.network.config.RequestUtils;
import com.weibo.saturn.framework.common.network.exception.APIException;
import com.weibo.saturn.framework.common.network.exception.ExceptionHandler;
import com.weibo.saturn.framework.common.network.impl.OkResponse;
import com.weibo.saturn.framework.common.network.impl.RequestCancelable;
import com.weibo.saturn.framework.common.network.target.Target;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class RequestService implements IRequestService {
    private ApolloContext mAppContext;
    private OkHttpClient mClient;
    private AppConfig appConfig;
    private ProjectConfig mProjectConfig;

    public RequestService(ApolloContext appContext) {
        mAppContext = appContext;
    }

    @Override
    public void init() {
        ConfigProvider configProvider = mAppContext.getAppService(ConfigProvider.class);
        // The configs are looked up by index; the code casts index 0 to AppConfig and index 1 to
        // ProjectConfig.
        appConfig = (AppConfig) configProvider.getConfig(0);
        RequestHelper.setUserAgent(appConfig.getUa());
        mProjectConfig = (ProjectConfig) configProvider.getConfig(1);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //Default unit: seconds
        long timeout = 30;
        // The same 30-second value goes to the connect, read and write timeouts.
        builder.connectTimeout(timeout, TimeUnit.SECONDS);
        builder.readTimeout(timeout, TimeUnit.SECONDS);
        builder.writeTimeout(timeout, TimeUnit.SECONDS);


        //https
        ProjectConfig projectConfig = (ProjectConfig) configProvider.getConfig(1);
        // When this flag is set, the client gets a socket factory from overlockCard and a hostname
        // verifier that defers to the platform default.
        if (projectConfig.isSskDebug()) {
            builder.sslSocketFactory(overlockCard().getSocketFactory());
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        }
        mClient = builder.build();
    }

    /**
     * Builds an "SSL" context whose trust managers come from the default TrustManagerFactory
     * initialised with a null KeyStore, that is the platform's default trusted certificates; on
     * any exception it prints the trace and returns null.
     */
    private SSLContext overlockCard() {
        SSLContext sslContext = null;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    @Override
    public <T> T request(IRequestParam param, Class<T> clazz) throws Exception {
        IResponse response = new BaseResponse(request(param));
        ExceptionHandler.checkAIPException(param.getAppContext(), response, isOwnURL(RequestHelper.buildUrl(param)), isEnableLogin(RequestHelper.buildUrl(param)));
        try {
            Gson gson = new Gson();
            // Any failure here, reading the body included, is rethrown wrapped in APIException.
            return gson.fromJson(response.getString(), clazz);
        } catch (Exception e) {
            throw new APIException(e);
        }
    }

    @Override
    public Response request(IRequestParam param) throws Exception {

        // beforeRequest reports a failure through the OkResponse instead of throwing, so it is
        // rethrown here and nothing is sent.
        OkResponse okResponse = RequestUtils.instance().beforeRequest(param);
        if (okResponse.getE() != null) {
            throw okResponse.getE();
        }
        // The method is whatever the param already carries; unlike get and post, this does not set
        // it.
        return RequestHelper.executeRequest(param, mClient);
    }

    @Override
    public <T> RequestCancelable request(IRequestParam param, Target<T> target) {
        RequestTask<Object, T> task = new RequestTask<>(param, mClient, target);
        // Returns at once; the task runs on the high-IO pool, and the returned handle can cancel
        // it.
        ExecutorManager.getInstance().execute(task, AsyncUtils.Business.HIGH_IO);
        return task;
    }

    @Override
    public IResponse get(IRequestParam param) throws Exception {
        // Overwrites the method on the caller's param, so a reused param stays set to GET.
        param.setMethod(IRequestParam.RequestType.GET);
        IResponse response = new BaseResponse(request(param));
        ExceptionHandler.checkAIPException(param.getAppContext(), response, isOwnURL(RequestHelper.buildUrl(param)), isEnableLogin(RequestHelper.buildUrl(param)));

        return response;
    }

    @Override
    public <T> T get(IRequestParam param, Class<T> clazz) throws Exception {
        IResponse response = get(param);
        // BaseResponseHandler parses only after get has run the exception check.
        return new BaseResponseHandler<T>().parse(response, clazz);
    }

    @Override
    public IResponse post(IRequestParam param) throws Exception {
        param.setMethod(IRequestParam.RequestType.POST);
        IResponse response = new BaseResponse(request(param));
        ExceptionHandler.checkAIPException(param.getAppContext(), response, isOwnURL(RequestHelper.buildUrl(param)), isEnableLogin(RequestHelper.buildUrl(param)));
        return response;
    }

    @Override
    public <T> T post(IRequestParam param, Class<T> clazz) throws Exception {
        IResponse response = post(param);
        return new BaseResponseHandler<T>().parse(response, clazz);
    }


    public static boolean isOwnURL(String url) {
        String host = Uri.parse(url).getHost();
        // True for every host except the two listed, including a url with no host, where getHost
        // returns null.
        return !"api.social-cn.example".equals(host) && !"api.social-com.example".equals(host);
    }

    public static boolean isEnableLogin(String url) {
        // getBooleanQueryParameter treats a missing parameter, "false" or "0" as false, so the
        // result is true unless enable_login carries another value; "?enable_login=1" gives false.
        Boolean isAppendCommon = Boolean.valueOf(Uri.parse(url).getBooleanQueryParameter("enable_login", false));
        return !isAppendCommon;
    }
}
