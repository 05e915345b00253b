/*
 * Holds everything needed to issue one request: URL, method, query, body, header and extra
 * parameters, files, byte arrays, intercepts and flags. The nested Builder fills the query bundle
 * with client parameters from the app config and, unless told not to, with the current user's
 * credentials. It then collects caller values, and build copies its collections into a new
 * instance. Because this seeding happens in the Builder constructor, a later add call with the
 * same key replaces the seeded value. After build, the URL, method and user parameters can still
 * be changed, and intercepts append their results to a per-request list.
 */
package com.weibo.saturn.framework.common.network.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.deviceidjnisdk.DeviceId;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.impl.AppConfig;
import com.weibo.saturn.framework.common.crypto.SecretSource;
import com.weibo.saturn.framework.common.network.IRequestParam;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParam implements IRequestParam {

	/**
	 * Query parameters; getRequestBundle returns this bundle only for GET.
	 */
	private Bundle getBundle = new Bundle();

	/**
	 * Body parameters, used by getRequestBundle for every method other than GET.
	 */
	private Bundle postBundle = new Bundle();

	private RequestType requestType;

	private String shortUrl;

	private Bundle headerBundle = new Bundle();

	private boolean defaultHost;

	/**
	 * Values added with addExtParam, kept apart from the query and body bundles.
	 */
	private Bundle extraBundle = new Bundle();

	/**
	 * A new list for each instance, filled by addInterceptResult and returned live by
	 * getInterceptResults.
	 */
	private ArrayList<Object> interceptResult;

	private ApolloContext appContext;

	/**
	 * File values with their MIME type, keyed by name; a repeated key replaces the earlier entry.
	 */
	private Map<String, ValuePart<File>> files = new HashMap<>();

	private Map<String, byte[]> byteArrays = new HashMap<>();

	private List<IRequestIntercept> requestInterceptList = new ArrayList<>();

	private boolean needIntercept = true;

	private boolean checkUserValid = true;

	/**
	 * Copies every Builder collection into this instance's own containers with putAll or addAll,
	 * so later Builder calls don't change a request already built.
	 */
	public RequestParam(Builder builder) {

		this.shortUrl = builder.shortUrl;
		this.getBundle.putAll(builder.getBundle);
		this.postBundle.putAll(builder.postBundle);
		this.requestType = builder.type;
		this.headerBundle.putAll(builder.headerBundle);
		this.extraBundle.putAll(builder.extraBundle);
		this.defaultHost = builder.defaultHost;
		this.files.putAll(builder.files);
		this.byteArrays.putAll(builder.byteArrays);
		this.requestInterceptList.addAll(builder.requestInterceptList);
		this.needIntercept = builder.needIntercept;
		this.appContext = builder.appContext;
		this.checkUserValid = builder.checkUserValid;
		this.interceptResult = new ArrayList<>();
	}

	@Override
	public void setUrl(String url) {
		shortUrl = url;
	}

	@Override
	public boolean needIntercept() {
		return this.needIntercept;
	}

	@Override
	public void addInterceptResult(Object obj) {
		interceptResult.add(obj);
	}

	@Override
	public ArrayList<Object> getInterceptResults() {
		return interceptResult;
	}

	@Override
	public Bundle getExtraBundle() {
		return extraBundle;
	}

	@Override
	public ApolloContext getAppContext() {
		return appContext;
	}

	@Override
	public String getUrl() {
		return shortUrl;
	}

	@Override
	public Bundle getGetBundle() {
		return getBundle;
	}

	@Override
	public Bundle getPostBundle() {
		return postBundle;
	}

	@Override
	public RequestType getMethod() {
		return requestType;
	}

	@Override
	public void setupUserParams(User currentUser) {
		// Reruns the static user setup on this request's bundles, overwriting any keys it writes
		// with the account manager's current state.
		setupUserParams(appContext, getBundle, postBundle);
	}

	@Override
	public void setMethod(RequestType method) {
		this.requestType = method;
	}

	@Override
	public Bundle getHeader() {
		return headerBundle;
	}

	@Override
	public boolean isCheckUserValid() {
		return checkUserValid;
	}

	@Override
	public boolean useDefaultHost() {
		return defaultHost;
	}

	@Override
	public Map<String, ValuePart<File>> files() {
		return files;
	}

	@Override
	public Map<String, byte[]> byteArrays() {
		return byteArrays;
	}

	@Override
	public List<IRequestIntercept> getRequestIntercept() {
		return requestInterceptList;
	}

	@Override
	public Bundle getRequestBundle() {
		// Any method other than GET, including the Builder's default POST, reads the post bundle.
		return getMethod() == RequestType.GET ? getGetBundle() : getPostBundle();
	}

	/**
	 * Writes credentials according to the account manager's user type. Type 2 adds the OAuth
	 * access token to both bundles, and type 1 adds a did and a checktoken signed from the user's
	 * uid. Any other type signs with an empty string in place of the uid. Afterwards a non-null
	 * current user also adds uid, s and gsid to the query, and gsid to the body.
	 */
	private static void setupUserParams(ApolloContext context, Bundle getBundle, Bundle postBundle) {
		AccountManager manager = context.getAppService(AccountManager.class);
		SecretSource secretSource = context.getAppService(SecretSource.class);

		// add access token
		User user = null;
		int type = manager.getUserType();
		if (type == 2) {
			user = manager.getCurrentUser();
			postBundle.putString("access_token", user.getOauth2().access_token);
			getBundle.putString("access_token", user.getOauth2().access_token);
		} else if (type == 1) {
			AppConfig appConfig = (AppConfig) context.getAppService(ConfigProvider.class).getConfig(0);
			user = manager.getCurrentUser();

			// A non-empty device id is cut to its first 32 characters, so a 40-character id keeps
			// characters 0 to 31; a null or empty id becomes an empty did.
			String checkTokenDid = appConfig.getDeviceId();
			if (!TextUtils.isEmpty(checkTokenDid)) {
				checkTokenDid = checkTokenDid.substring(0, 32);
			} else {
				checkTokenDid = "";
			}
			getBundle.putString("did", checkTokenDid);
			getBundle.putString("checktoken", secretSource.sign(user.getUid(), checkTokenDid));
		} else {
			AppConfig appConfig = (AppConfig) context.getAppService(ConfigProvider.class).getConfig(0);
			user = manager.getCurrentUser();
			String checkTokenDid = appConfig.getDeviceId();
			if (!TextUtils.isEmpty(checkTokenDid)) {
				checkTokenDid = checkTokenDid.substring(0, 32);
			} else {
				checkTokenDid = "";
			}
			getBundle.putString("did", checkTokenDid);
			// Same did handling as type 1, but the signature takes an empty string instead of the
			// user's uid.
			getBundle.putString("checktoken", secretSource.sign("", checkTokenDid));
		}

		// Runs for every type, so type 2 also sends gsid alongside the access token when a user
		// exists.
		if (user != null) {
			// s holds calculateSecret of the uid, so it follows whichever user is current.
			String vfid = secretSource.calculateSecret(user.getUid());
			getBundle.putString("uid", user.getUid());
			getBundle.putString("s", vfid);
			getBundle.putString("gsid", user.getGsid());
			postBundle.putString("gsid", user.getGsid());
		}
	}

	/**
	 * Defaults: POST method, default host on, and both intercepts and the user-validity check
	 * enabled.
	 */
	public static final class Builder {

		String shortUrl;

		public boolean defaultHost = true;

		Bundle getBundle = new Bundle();

		boolean checkUserValid = true;

		Bundle postBundle = new Bundle();

		RequestType type = RequestType.POST;

		Bundle headerBundle = new Bundle();

		Bundle extraBundle = new Bundle();

		private Map<String, ValuePart<File>> files = new HashMap<>();

		private Map<String, byte[]> byteArrays = new HashMap<>();

		List<IRequestIntercept> requestInterceptList = new ArrayList<>();

		boolean needIntercept = true;

		ApolloContext appContext;

		/**
		 * Common client parameters always go into the query bundle, and user credentials only when
		 * setupUserParams is true. Both are written before any add call, so callers can override
		 * them.
		 */
		public Builder(ApolloContext context, boolean setupUserParams) {
			appContext = context;
			setupCommonParams(getBundle);
			if (setupUserParams) {
				setupUserParams(appContext, getBundle, postBundle);
			}
		}

		public Builder(ApolloContext context) {
			// Adds user credentials by default.
			this(context, true);
		}

		/**
		 * Reads the AppConfig returned by getConfig(0); aid is added only when non-empty, and
		 * source and appkey both carry the app key.
		 */
		private void setupCommonParams(Bundle bundle) {
			AppConfig appConfig = (AppConfig) appContext.getAppService(ConfigProvider.class).getConfig(0);
			bundle.putString("c", appConfig.getClientId());
			bundle.putString("i", appConfig.getIdentifier());
			if (!TextUtils.isEmpty(appConfig.getAid())) {
				bundle.putString("aid", appConfig.getAid());
			}
			bundle.putString("lang", appConfig.getLocale());
			bundle.putString("from", appConfig.getFrom());
			bundle.putString("wm", appConfig.getWm());
			bundle.putString("ua", appConfig.getUa());
			bundle.putString("imei", appConfig.getImei());
			bundle.putString("source", appConfig.getAppKey());
			bundle.putString("appkey", appConfig.getAppKey());
			bundle.putString("l_v", appConfig.getLv());
			bundle.putString("oldwm", appConfig.getOldWm());
			bundle.putString("networktype", appConfig.getNetType());
			// Any failure while getting the device id leaves device_id out instead of failing the
			// Builder.
			try {
				bundle.putString("device_id", DeviceId.getDeviceId(appContext.getApolloCore()
						.context));
			} catch (Exception e) {
			}
		}

		public Builder setShortUrl(String shortUrl) {
			this.shortUrl = shortUrl;
			return this;
		}

		/**
		 * Each add call replaces an existing value under the same key, including values written by
		 * the constructor.
		 */
		public Builder addPostParam(String key, String value) {
			postBundle.putString(key, value);
			return this;
		}

		public Builder addPostParam(String key, boolean value) {
			postBundle.putBoolean(key, value);
			return this;
		}

		public Builder addPostParam(String key, int value) {
			postBundle.putInt(key, value);
			return this;
		}

		public Builder addPostParam(String key, long value) {
			postBundle.putLong(key, value);
			return this;
		}

		/**
		 * Merging a bundle likewise replaces matching keys.
		 */
		public Builder addPostParam(Bundle mPostParams) {
			postBundle.putAll(mPostParams);
			return this;
		}

		public Builder addGetParam(String key, String value) {
			getBundle.putString(key, value);
			return this;
		}

		public Builder addGetParam(String key, int value) {
			getBundle.putInt(key, value);
			return this;
		}

		/**
		 * putBoolean unboxes the Boolean, so a null value throws NullPointerException.
		 */
		public Builder addGetParam(String key, Boolean value) {
			getBundle.putBoolean(key, value);
			return this;
		}

		public Builder addGetParam(String key, long value) {
			getBundle.putLong(key, value);
			return this;
		}

		public Builder addGetParam(Bundle mGetParams) {
			getBundle.putAll(mGetParams);
			return this;
		}

		public Builder addExtParam(String key, String value) {
			extraBundle.putString(key, value);
			return this;
		}

		public Builder addExtParam(String key, int value) {
			extraBundle.putInt(key, value);
			return this;
		}

		public Builder addExtParam(String key, long value) {
			extraBundle.putLong(key, value);
			return this;
		}

		public Builder addExtParam(Bundle mExtParams) {
			extraBundle.putAll(mExtParams);
			return this;
		}

		public Builder addHeader(String key, String value) {
			headerBundle.putString(key, value);
			return this;
		}

		/**
		 * Intercepts keep insertion order, and duplicates are allowed.
		 */
		public Builder addRequestIntercept(IRequestIntercept requestIntercept) {
			requestInterceptList.add(requestIntercept);
			return this;
		}

		public Builder setNeedIntercept(boolean needIntercept) {
			this.needIntercept = needIntercept;
			return this;
		}

		/**
		 * Wraps the file and its MIME type in a ValuePart; a repeated key replaces the earlier
		 * file.
		 */
		public Builder addBodyParam(String key, File value, String mimeType) {
			ValuePart<File> filePart = new ValuePart<>();
			filePart.value = value;
			filePart.mimeType = mimeType;
			files.put(key, filePart);
			return this;
		}

		/**
		 * Byte arrays live in a map separate from files, so the same key can appear in both.
		 */
		public Builder addBodyParam(String key, byte[] byteData) {
			byteArrays.put(key, byteData);
			return this;
		}

		public Builder setRequestType(RequestType type) {
			this.type = type;
			return this;
		}

		/**
		 * Only turns the check off; the Builder has no call that turns it back on.
		 */
		public Builder disableCheckUserValid() {
			this.checkUserValid = false;
			return this;
		}

		public Builder defaultHostEnable(boolean defaultHost) {
			this.defaultHost = defaultHost;
			return this;
		}

		/**
		 * Because the constructor copies the collections, this Builder can go on being modified or
		 * built again without affecting the returned request.
		 */
		public RequestParam build() {
			return new RequestParam(this);
		}
	}
}
