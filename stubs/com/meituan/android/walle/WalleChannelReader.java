/*
 * Stand-in for Walle's channel reader (not served by any registry here). Walle reads a channel
 * that its packaging tool writes into the APK; this build writes none, so there is no channel.
 */
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    public static String getChannel(Context context) {
        return null;
    }
}
