/*
 * Keeps at most one live push channel per owning service and routes incoming commands to it. The
 * owner calls handleCommand, which is synchronized, so channel creation, replacement and shutdown
 * all happen under one lock. Setup values from a command are written to preferences first, and
 * initChannel later reads the platform type and the init flag back from there. A channel therefore
 * can only be built after a code 500 command has set that flag. Other commands create a channel on
 * demand, and code 501 tears it down and asks the owning service to stop.
 */
package com.sina.push.channel;

import android.content.Context;
import android.content.Intent;

import com.sina.push.model.Command;
import com.sina.push.service.PushService;
import com.sina.push.service.SinaPushService;
import com.sina.push.service.packet.AppInfoMessage;
import com.sina.push.util.GreySwitchUtil;
import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushUtils;

public class ChannelManager {

    /**
     * Last platform type read by initChannel; closeChannel only logs it.
     */
    private int channelType = 0;

    /**
     * The single running channel; initChannel stops the old one before replacing it.
     */
    private Channel   channel;
    private SinaPushService pushService;
    private PushService channelService;
    private Context           context;
    private PreferenceUtil settings;

    /**
     * Only one of pushService and channelService is set per instance, and initChannel and
     * closeChannel pick whichever is non-null.
     */
    public ChannelManager(SinaPushService pushService) {
        this.pushService = pushService;
        this.context = pushService.getApplicationContext();
        this.settings = PreferenceUtil.getInstance(context);
    }

    public ChannelManager(PushService channelService) {
        this.channelService = channelService;
        this.context = channelService.getApplicationContext();
        this.settings = PreferenceUtil.getInstance(context);
    }

    public synchronized void handleCommand(Command command) {
        if (command == null) {
            return;
        }
        // Resets the log tag from the stored app id on every command, because a setup command can
        // change that id.
        Logger.setTag(settings.getAppId());
        switch (command.getCmdCode()) {
            case 500:
                handleChannelOperation(command);
                break;
            case 501:
                closeChannel();
                break;
            case 505:
                Logger.logDebug("CMD_CONNECTIVITY_CHANGED: "+channel);
                // A connectivity change with no channel builds one instead of being dropped.
                if(channel == null){
                    initChannel();
                }else{
                    channel.handleCommand(command);
                }
                break;
            case 506:
                // Stores org type 1, then handles the command like any other code.
                settings.setOrgType(1);
                handleDefault(command);
                break;
            default:
                handleDefault(command);
                break;
        }
    }


    private void handleDefault(Command command) {
        Logger.logDebug("defaultAction command:" + command.getCmdCode());
        // Creates a channel only when none exists; the command is then forwarded to the new or
        // existing channel, if creation produced one.
        int currentChannel = getChannelState();
        if (currentChannel == -1) {
            Logger.logDebug("没有任何通道，需要重新初始化");
            initChannel();
        } else {
            Logger.logDebug("通道存在，不需要重新初始化");
        }
        if (channel != null) {
            channel.handleCommand(command);
        }
    }

    private void handleChannelOperation(Command command) {
        // Marks setup as done so that later initChannel calls proceed instead of scheduling a
        // retry.
        settings.setAlreadyInit(1);
        int platformType = command.getChannelCode();
        int platformId = getChannelState();
        Logger.logDebug("current running Channel=" + platformId);

        settings.setPlatformType(platformType);
        String[] cmdParams = command.getParams();
        Logger.logInfo("ChannelManager.onChannelOperation:[cmdCode=" + command.getCmdCode() + ",params=" + PushUtils.arrayToString(cmdParams) + "]");

        // Parameters are stored only for 4 or 6 entries; any other count still updates the
        // platform type and init flag.
        if (cmdParams != null && (cmdParams.length == 4 || cmdParams.length == 6)) {
            Logger.setTag(cmdParams[0]);
            settings.setAppId(cmdParams[0]);

            if (GreySwitchUtil.isNewServiceEnabled(context)) {
                settings.setPushAction("sina.push.action.new.service." + cmdParams[0]);
            } else {
                settings.setPushAction("sina.push.action.service." + cmdParams[0]);
            }

            // For "1004", index 1 is the MAC, 2 is from, 3 is the app version; otherwise index 1
            // is skipped and 2 and 3 hold MAC and from.
            if ("1004".equals(cmdParams[0])) {
                //1004 通道的参数中包含 app 版本
                settings.setChannelId(cmdParams[0]);
                settings.setWifiMac(cmdParams[1]);
                settings.setFrom(cmdParams[2]);
                settings.setAppVersion(cmdParams[3]);
            } else {
                settings.setChannelId(cmdParams[0]);
                settings.setWifiMac(cmdParams[2]);
                settings.setFrom(cmdParams[3]);
            }
            if (cmdParams.length == 6) {
                settings.setUid(cmdParams[4]);
                settings.setGsid(cmdParams[5]);
            }
        }

        // platformId is only ever -1 or 0, so with a channel present it is kept only when the
        // requested platform type is 0; any other type rebuilds it.
        if (platformId == -1 || channel == null || !(platformType == platformId)) {
            initChannel();
            Logger.logDebug("init Channel successed!" + PushUtils.arrayToString(cmdParams));
        } else {
            Logger.logDebug("Channel[type=" + platformType + "] already exists!");
            Logger.logDebug("Channel[type=" + platformType + "] already exists! currentChannel:" + channel);
            if (channel != null) {
                // Sends a synthetic code 610 command so the kept channel runs its connected
                // handling again.
                Command newCommand = new Command();
                newCommand.setChannelCode(platformType);
                newCommand.setCmdCode(610);
                Logger.logDebug("trigger CMD_CHANNEL_CONNECTED!");
                channel.handleCommand(newCommand);
            }
            AppInfoMessage appInfoMessage = new AppInfoMessage();
            appInfoMessage.setAppId(settings.getAppId());
            appInfoMessage.setGdid(settings.getGdid());
            // Broadcasts the stored gdid, limited to this app's own package, under action 10003 so
            // listeners still get it when no new channel starts.
            Intent gdidBroadcast = new Intent("com.sina.push.msg.broadcast." + settings.getAppId());
            gdidBroadcast.putExtra("action", 10003);
            gdidBroadcast.putExtra("KEY_MSG_GDID", appInfoMessage.toBundle());
            gdidBroadcast.setPackage(context.getPackageName());
            context.sendBroadcast(gdidBroadcast);

            Logger.logInfo("gdid has not changed in channel already exists!"+settings.getGdid());
            Logger.logWarn("Channel[type=" + platformType + "] already exists!");
        }
    }

    /**
     * 初始化 channel
     */
    private void initChannel() {
        // Without a prior setup command, hands this manager to a RetryDelayTask on a new thread
        // and returns without touching the channel.
        if(settings.getAlreadyInit()!=1){
            Logger.setTag(settings.getAppId());
            Logger.logCritical("未先初始化而进行保活,结束此次保活");
            RetryDelayTask task = new RetryDelayTask(ChannelManager.this);
            Thread thread = new Thread(task);
            thread.start();
            return;
        }
        channelType = settings.getPlatformType();
        Logger.logDebug("ChannelManager.initChannel=" + channelType);
        Logger.logDebug("initChannel channel previous:"+channel);
        if (channel != null) {
            channel.stop();
            channel = null;
        }
        // ChannelFactory may return null for an unknown type, which leaves the manager with no
        // channel until a later command retries.
        if (pushService != null) {
            channel = ChannelFactory.create(pushService, channelType);
        } else if (channelService != null) {
            channel = ChannelFactory.create(channelService, channelType);
        }
        Logger.logDebug("initChannel channel post:"+channel);

        if (channel != null) {
            channel.start();
        }
    }

    /**
     * 关闭通道
     */
    private void closeChannel() {
        Logger.logDebug("ChannelManager.closeChannel=" + channelType);
        if (channel != null) {
            channel.stop();
            channel = null;
        }
        // The owning service is asked to stop even when no channel was running.
        if (pushService != null) {
            pushService.stopSelfDelayed();
        } else if (channelService != null) {
            channelService.scheduleStop();
        }
    }

    /**
     * 获取当前通道状态
     *
     * @return 无通道时为 -1，否则为 0
     */
    private int getChannelState() {
        if (channel == null) {
            return -1;
        } else {
            return 0;
        }
    }
}
