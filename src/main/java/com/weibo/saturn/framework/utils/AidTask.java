package com.weibo.saturn.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.sina.weibo.util.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device facts that the guest login sends: the app's signing key hash and a device fingerprint.
 */
public class AidTask {
    private static AidTask instance;

    private AidTask() {
    }

    /**
     * One shared instance. The context is not kept.
     */
    public static synchronized AidTask getInstance(Context context) {
        if (instance == null) {
            instance = new AidTask();
        }
        return instance;
    }

    /**
     * MD5 of the package's first signing certificate; "" when it has none.
     */
    public String getSign(Context context, String packageName) {
        try {
            // Only the first signer is hashed, so for a package with several signers the result
            // depends on which comes first.
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                // The hash is of the certificate's hex text from toCharsString, not of its raw
                // bytes.
                return Md5Util.md5Hex(signatures[0].toCharsString());
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Also "" when the package is not installed.
        return "";
    }

    /**
     * The device fingerprint: maker, model and system as JSON.
     */
    public String getMfp(Context context) {
        // A null Build value leaves its key out, since put with a null value removes the mapping.
        JSONObject mfp = new JSONObject();
        try {
            mfp.put("os", "Android " + Build.VERSION.RELEASE);
            mfp.put("manufacturer", Build.MANUFACTURER);
            mfp.put("model", Build.MODEL);
        } catch (JSONException ignored) {
        }
        return mfp.toString();
    }
}
