/*
 * Decodes JSON replies from the server. parseResponse pulls out the errno/errmsg pair, checkError
 * uses it to throw PushApiException when a reply carries an error, and parseConnectInfo reads the
 * device connection result. Malformed JSON surfaces as PushParseException.
 */
package com.sina.push.parse;

import android.text.TextUtils;

import com.sina.push.exception.PushApiException;
import com.sina.push.exception.PushParseException;
import com.sina.push.response.DeviceResult;
import com.sina.push.response.MessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json数据解析，用于解析协议返回数据
 */
public class ResponseParser {

	/**
	 * 返回JSON数据格式 <strong>errno</strong> :错误代码 <br>
	 * <strong>errmsg</strong>:错误信息 <br>
	 * 1.{<strong>"errno":</strong> <strong>"1"</strong>, <strong>"errmsg":</strong>
	 * <strong>"error"</strong>} <br>
	 * 
	 * @param jsonStr
	 * @return 错误信息
	 */
	public static MessageInfo parseResponse(String jsonStr) throws PushParseException {
		try {
			JSONObject reponseJson = new JSONObject(jsonStr);
			MessageInfo msgInfo = new MessageInfo();
			// optString gives an empty string for a missing field, so an absent code or message is
			// empty rather than null.
			msgInfo.setKey(reponseJson.optString("errno"));
			msgInfo.setValue(reponseJson.optString("errmsg"));
			return msgInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new PushParseException(e.toString());
		}

	}

	/**
	 * 判断是否发生远程端错误 若出错则抛出PushApiException <br>
	 * <strong>JSON数据格式 1.{"errno"= "1", "errmsg"="error"}</strong>
	 * 
	 * @param jsonStr
	 * @throws PushParseException
	 */
	public static void checkError(String jsonStr) throws PushApiException, PushParseException {
		// Null or empty input counts as no error. The substring test skips parsing for replies
		// that never mention errno.
		if (!TextUtils.isEmpty(jsonStr)) {
			if (jsonStr.indexOf("errno") > 0) {
				MessageInfo msgInfo = parseResponse(jsonStr);
				// Either a non-empty code or a non-empty message counts as an error, and the
				// exception carries the pair for getErrMessage.
				if (!TextUtils.isEmpty(msgInfo.getValue()) || !TextUtils.isEmpty(msgInfo.getKey())) {
					throw new PushApiException(msgInfo);
				}
			}
		}
	}
	
	/**
	 * 解析设备连接信息,返回数据JSON格式: <br>
	 * <strong>result</strong> <br>
	 * <strong>conn_type</strong>连接类型 <br>
	 * <strong>data</strong>中的<strong>gdid</strong> <br>
	 * 
	 * @param jsonStr
	 * @return 设备连接信息
	 */
	public static DeviceResult parseConnectInfo(String jsonStr) throws PushParseException {
		try {
			JSONObject returnJson = new JSONObject(jsonStr);
			DeviceResult deviceResult = new DeviceResult();
			deviceResult.setResult(returnJson.optString("result"));
			deviceResult.setConnType(returnJson.optString("conn_type"));
			// The data object is optional; without it gdid stays unset.
			JSONObject dataJson = returnJson.optJSONObject("data");
			if (dataJson != null) {
				deviceResult.setGdid(dataJson.optString("gdid"));
			}
			return deviceResult;
		} catch (JSONException e) {
			throw new PushParseException(e.toString());
		}
	}
	
}
