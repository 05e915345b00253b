/*
 * Turns an HTTP response into either a normal return or a thrown APIException. A non-successful
 * status ends in an exception: first auth inspects the body, and for two auth codes it may send
 * the user to the login route and throw its own exception. Otherwise the thrown exception carries
 * the status code and message. A successful status reads the body once and passes it to
 * generateErrorFromJson. That result decides whether the call returns, throws a plain
 * APIException, or throws a WrongPasswordException that is also reported to the context's global
 * handler.
 */
package com.weibo.saturn.framework.common.network.exception;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.network.BaseResponse;
import com.weibo.saturn.framework.common.network.IResponse;
import com.weibo.saturn.framework.common.network.base.RequestErrorMessage;
import com.weibo.saturn.framework.exception.WrongPasswordException;
import com.weibo.saturn.framework.utils.JsonUtils;
import com.weibo.saturn.framework.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionHandler {

	public static void checkAIPException(ApolloContext context, Response response, boolean parseCode, boolean gotoLogin) throws
			APIException {
		// Wraps the OkHttp response in a BaseResponse so both overloads share one path.
		checkAIPException(context, new BaseResponse(response), parseCode, gotoLogin);
	}

	/**
	 * parse data object with response, if error occurs throw a appException
	 *
	 * @param context
	 * @param response
	 * @param parseCode
	 * @param gotoLogin
	 * @throws APIException
	 */
	public static void checkAIPException(ApolloContext context, IResponse response, boolean parseCode, boolean gotoLogin) throws
			APIException {
		if (!response.isSuccessful()) {
			// auth runs first, so an auth failure found in the body replaces the generic status
			// error built below.
			auth(response, context, parseCode, gotoLogin);
			RequestErrorMessage errorMessage = new RequestErrorMessage();
			errorMessage.setErrorCode(String.valueOf(response.getCode()));
			errorMessage.setErrorMessage(response.getMessage());
			APIException apiException = new APIException(response.getMessage());
			apiException.setErrorMessage(errorMessage);
			throw apiException;
		}
		//读取结果
		String responseData = null;
		APIException apiException = null;
		try {
			// A read failure is held here and thrown at the end; the null body then skips parsing.
			responseData = response.getString();
		} catch (IOException e) {
			apiException = new APIException(e);
		}

		if (responseData != null) {
			RequestErrorMessage errorMessage = null;
			try {
				errorMessage = generateErrorFromJson(parseCode, responseData);
			} catch (AuthException e) {
				// An auth error in a successful response drops the guest user and leaves
				// errorMessage null, so the call returns normally.
				AccountManager manager = context.getAppService(AccountManager.class);
				manager.removeGuestUser();
			} catch (Exception e) {
				// Malformed JSON or a non-numeric code lands here and is rethrown wrapped in an
				// APIException.
				throw new APIException(e);
			}
			//处理错误
			if (errorMessage != null && errorMessage.isError()) {
				String errorMsg = errorMessage.getErrorMessage();
				if (errorMessage.isWrongPassword()) {
					apiException = new WrongPasswordException(errorMsg);
					apiException.setErrorMessage(errorMessage);
					// The wrong-password case is reported to the global handler and still thrown
					// to the caller below.
					context.handleGlobalThrowable(apiException);
				} else {
					apiException = new APIException(errorMsg);
					apiException.setErrorMessage(errorMessage);
				}
			}
		}
		if (apiException != null) {
			throw apiException;
		}
	}

	/**
	 * Parses the error body only to look for an AuthException; read failures, parse failures and
	 * other results return silently, leaving the caller to throw the status error. Codes 21327 and
	 * 21332 are caught here too but fall through without any action.
	 */
	private static void auth(IResponse response, ApolloContext context, boolean parseCode, boolean gotoLogin) throws
			APIException {
		try {
			String responseData = response.getString();
			if (responseData != null) {
				try {
					ExceptionHandler.generateErrorFromJson(parseCode, responseData);
				} catch (AuthException e) {
					// only these auth codes lead to the login page
					if (e.getCode() == 21301
							|| e.getCode() == 22024) {
						if (gotoLogin) {
							// Toasts must be shown on the main thread, so the message is posted to
							// its looper; navigation to login runs right after, without waiting
							// for it.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									ToastUtils.show("请先登录");
								}
							});
							Router.getInstance().from("login").navigate(ApolloApplication.getSysCore());
						}
						// Thrown whether or not gotoLogin is set.
						throw new APIException(e);
					}
				} catch (Exception ignore) {
				}
			}
		} catch (IOException ignore) {
		}
	}

	/**
	 * Returns null when parseCode is on and the code is 0, and throws AuthException for the four
	 * listed codes. Otherwise it returns a RequestErrorMessage, and the caller's isError check
	 * decides whether to throw. Example: with parseCode true, {"code":"40","msg":"bad"} gives code
	 * "40" and message "bad"; with parseCode false the whole body is mapped by JsonUtils.
	 */
	public static RequestErrorMessage generateErrorFromJson(boolean parseCode, String result) throws AuthException,
			JSONException {
		JSONObject jsonObject = new JSONObject(result);
		RequestErrorMessage errorMessage = new RequestErrorMessage();
		// optString yields an empty string when the key is missing, which routes to the JsonUtils
		// branch.
		String code = jsonObject.optString("code");
		if (parseCode) {
			if (!TextUtils.isEmpty(code)) {
				// A non-numeric code throws NumberFormatException; checkAIPException wraps it in
				// an APIException and auth ignores it.
				int errorCode = Integer.valueOf(code);
				if (errorCode == 0) {
					return null;
				} else if (errorCode == 21327
						|| errorCode == 21332
						|| errorCode == 21301
						|| errorCode == 22024) {
					throw new AuthException(errorCode, jsonObject.optString("msg"));
				} else {
					String errorStr = errorCode + "";
					// The public code field and the error code setter both receive the same
					// string.
					errorMessage.code = errorStr;
					errorMessage.setErrorCode(errorStr);
					errorMessage.setErrorMessage(jsonObject.optString("msg"));
				}
			} else {
				errorMessage = JsonUtils.fromJson(result, RequestErrorMessage.class);
			}
		} else {
			errorMessage = JsonUtils.fromJson(result, RequestErrorMessage.class);
		}
		return errorMessage;
	}
}
