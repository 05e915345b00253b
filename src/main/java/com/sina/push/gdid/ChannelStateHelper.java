package com.sina.push.gdid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.sina.push.util.PreferenceUtil;

/**
 * The device's network as the push channel sees it: the kind of link and the mobile operator.
 */
public class ChannelStateHelper {

	/** Stored by ordinal (PreferenceUtil): keep the order. */
	public enum NetworkType {
		MOBILE, WIFI, UNKNOW
	}

	/**
	 * volatile because init writes it and other threads read it without a lock.
	 */
	public static volatile NetworkType networkType = NetworkType.UNKNOW;

	public static String proxyAuth;

	/** Reads the active network and records it for the socket and the other processes. */
	public static void init(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A network that exists but is not connected counts as UNKNOW, the same as having none.
		if (info == null || !info.isConnected()) {
			networkType = NetworkType.UNKNOW;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			networkType = NetworkType.WIFI;
		} else {
			// Any connected type other than Wi-Fi (cellular, ethernet and so on) is recorded as
			// MOBILE.
			networkType = NetworkType.MOBILE;
		}
		PreferenceUtil.getInstance(context).setNetworkType(networkType);
	}

	/** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 any other. */
	public static int getOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// With no telephony service or no SIM operator, the result is 0.
		String op = tm == null ? null : tm.getSimOperator();
		if (op == null) {
			return 0;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return 1;
		}
		if (op.equals("46001") || op.equals("46006")) {
			return 2;
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return 3;
		}
		return 0;
	}

	/** 0 no network, 1 Wi-Fi, 2 mobile. */
	public static int getNetStatus(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Same rule as init: any connected network other than Wi-Fi reports 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no ConnectivityManager or no active network; both cases are treated
		// as offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
