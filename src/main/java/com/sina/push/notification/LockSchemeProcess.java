/*
 * Saves a lock scheme string from a push packet. prepare parses the packet's "data" extra into
 * JSON, and execute stores the "lockscheme_data" field in preferences only when the JSON "type" is
 * "lockscheme".
 */
package com.sina.push.notification;

import android.content.Context;
import android.text.TextUtils;

import com.sina.push.response.PushDataPacket;
import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LockSchemeProcess extends PushProcess {
    private JSONObject data;
    private String payload = "";
    public LockSchemeProcess(Context context, PushDataPacket packet) {
    	
        super(context, packet);	
    }

    @Override
	public void prepare() {
	
        // Stays empty when the packet is null, which makes prepare return before any parsing.
        String desc = "";
        if (packet != null) {
        	desc = packet.getExtra().getString("data") ;
        }
        Logger.logDebug("LockSchemeProcess: pre desc data:" + desc);
        if(TextUtils.isEmpty(desc)){
            return;
        }
        Logger.logDebug("LockSchemeProcess: paraseMsg:" + desc);

        // A parse failure is only printed and leaves data null, so execute then returns without
        // saving.
        try {
            data = new JSONObject(desc);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
	public void execute() {
        if (data == null) {
        	return;
        }
        final String type = data.optString("type", "");
        // Any other type value, or a missing one, stores nothing.
        if (TextUtils.isEmpty(type) || !type.equals("lockscheme")){
        	return;
        }
        
        // With no such key optString gives an empty string, and that empty value is still saved.
        final String saveMsg = data.optString("lockscheme_data");
        Logger.logDebug("LockSchemeProcess: saveMsg = " + saveMsg);
        PreferenceUtil.getInstance(context).setPushLockScheme(saveMsg);
    }

    @Override
	public void cleanup() {
    }

}
