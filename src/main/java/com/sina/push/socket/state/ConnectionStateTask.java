/*
 * Performs one connect attempt for the push socket's state machine. run picks the host list, tries
 * each host in order until a SocketManager connects, and sends a ConnectMessage built from stored
 * settings. An AuthPacket reply goes to SocketPushTask.handleRegisterResponse, and run returns
 * that method's value. Each step and failure is written to the shared ConnectionStats and queued
 * on PushLogManager. Failures return 48, or 49 for a reply of the wrong type; failures after
 * connecting also switch the task to its offline state.
 */
package com.sina.push.socket.state;

import android.content.Context;

import com.sina.push.datacenter.PushConfig;
import com.sina.push.exception.PushException;
import com.sina.push.exception.PushParseException;
import com.sina.push.gdid.ChannelStateHelper;
import com.sina.push.message.ConnectMessage;
import com.sina.push.packet.Packet;
import com.sina.push.packet.SocketManager;
import com.sina.push.parse.BinMessageParser;
import com.sina.push.response.AuthPacket;
import com.sina.push.response.BasePacket;
import com.sina.push.socket.SocketPushTask;
import com.sina.push.util.ConnectionStats;
import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLogManager;
import com.sina.push.util.PushUtils;
import com.sina.push.util.ServerConfig;

import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

public class ConnectionStateTask implements ConnectionState {
    private ConnectionStats state;
    private SocketPushTask connectionManager;
    private PushLogManager taskHandler;
    private PreferenceUtil settings;
    private Context context;
    /**
     * Changed by run: slot 2 is rewritten on each run, and the whole array may be replaced.
     */
    private String[] hosts = { "gw.push-gateway.example","gw.push-gateway.example",
            "gw.push-gateway.example" };
    /**
     * Loop bound for run, set from hosts.length in the constructor; every replacement array also
     * has three entries.
     */
    private int hostCount = 3;
    
    private int port = 4828;
    private StringBuilder errorLog;

    /**
     * Settings, reporter and stats object all come from the task, so they are shared with it.
     */
    public ConnectionStateTask(SocketPushTask connectionManager) {
        this.connectionManager = connectionManager;
        this.settings = connectionManager.getSettings();
        this.taskHandler = connectionManager.getStatusReporter();
        this.state = settings.getEventLogger();

        hostCount = hosts.length;
        context = connectionManager.getContext();

    }

    @Override
    public int run() {
        SocketManager hpts = null;
        Logger.logDebug("PushTask.ConnectionState");
        System.nanoTime();
        // The start time is stored as the last connect time before any host is tried.
        long t = System.currentTimeMillis();
        settings.setMpsLastTime(t);
        state.computeConnectFlags();
        // A fresh log on each run; failures on earlier hosts are appended with " | " between them.
        errorLog = new StringBuilder();

        // Operator codes 1, 2 and 3 each fix the backup host in slot 2 and are stored in the
        // stats. Any other code stores 0 and picks one of the three backups at random.
        if (ChannelStateHelper.getOperator(context) == 1) {
            Logger.logDebug("ConnectionState: set backup ip to CMCC");
            state.setServiceOperator(1);
            hosts[2] = "203.0.113.10";
        } else if (ChannelStateHelper.getOperator(context) == 2) {
            Logger.logDebug("ConnectionState: set backup ip to CUCC");
            state.setServiceOperator(2);
            hosts[2] = "203.0.113.11";
        } else if (ChannelStateHelper.getOperator(context) == 3) {
            Logger.logDebug("ConnectionState: set backup ip to CT");
            state.setServiceOperator(3);
            hosts[2] = "203.0.113.12";
        } else {
            state.setServiceOperator(0);
            // 备用IP，三个IP概率各1/3
            int serviceIndex = Math.abs((new Random(System.currentTimeMillis())
                    .nextInt() % 3));
            switch (serviceIndex) {
            case 0:
                hosts[2] = "203.0.113.10";
                break;
            case 1:
                hosts[2] = "203.0.113.11";
                break;
            case 2:
                hosts[2] = "203.0.113.12";
                break;
            default:
                break;
            }
        }
        
        // Applied after the operator choice, so it replaces all three hosts; test mode below is
        // applied last and wins over both.
        if (PushUtils.isUidInRange(context)) {
            hosts = new String[] { "203.0.113.13", "203.0.113.13",
                    "203.0.113.13" };
            port = 4828;
        }

        if (PushConfig.testMode) {
            hosts = new String[] { ServerConfig.serverHost,
                    ServerConfig.serverHost, ServerConfig.serverHost};
            port = ServerConfig.serverPort;
        }

        Logger.logDebug("mConnDNS:" + Arrays.toString(hosts));
        Logger.logDebug("mConnPort:" + port);

connectLoop:
        for (int j = 0; j < hostCount; j++) {
            try {
                String host = hosts[j];
                // The retry count is the zero-based index, while the DNS and IP maps are keyed
                // from 1.
                state.setConnectRetryTime(j);
                state.putConnectDns(j + 1, host + ":" + port);
                Logger.logDebug("ConnectionState: isProxy = "
                        + SocketPushTask.isProxy() + ", isProxyEnabled = "
                        + settings.isProxyEnabled());
                // A proxy is used only when SocketPushTask reports one and the settings allow it.
                hpts = new SocketManager(host, port, context,
                        SocketPushTask.isProxy() && settings.isProxyEnabled(),
                        1);

                state.putConnectIp(
                        j + 1,
                        hpts.getSocket().getInetAddress()
                                .getHostAddress()
                                + ":" + port); // 记录当前已经链接到的远端host
                state.setLocalIp(hpts.getSocket().getLocalAddress()
                        .getHostAddress());// 记录本地地址
                break connectLoop;
            } catch (IOException e) {
                Logger.logCritical("Conn IOException:" + e.getMessage());
                if (j >= hostCount - 1) {

                    Logger.logCriticalWithThrowable("ConnectionState: io Error",
                            e);

                    // A last-host IOException whose message is "NoSignalException" queues a reset
                    // instead of an error record, and sets no error type.
                    if (!"NoSignalException".equals(e.getMessage())) {
                        state.setErrType(ConnectionStats.TYPE_CONNECT);
                        state.setConnectSuccess(false);
                        errorLog.append("IOException when establish Socket : "
                                + e.getMessage());
                        state.setErrorMsg(errorLog.toString());
                        taskHandler.enqueueRecord(state);
                    } else {
                        taskHandler.enqueueReset(state);
                    }

                    return 48;
                }

                errorLog.append("IOException when establish Socket: "
                        + e.getMessage() + " | ");
            } catch (PushException e) {
                Logger.logCritical("Conn IOException:" + e.getMessage());
                if (j >= hostCount - 1) {
                    Logger.logCriticalWithThrowable("ConnectionState: Data Error", e);
                    state.setErrType(ConnectionStats.TYPE_CONNECT);
                    state.setConnectSuccess(false);
                    errorLog.append("PushException when establish Socket : "
                            + e.getMessage());
                    state.setErrorMsg(errorLog.toString());
                    taskHandler.enqueueRecord(state);
                    return 48;
                }
                errorLog.append("PushException when establish Socket : "
                        + e.getMessage() + " | ");
            }
        }

        // The loop either breaks with hpts connected or returns, so hpts is non-null here.
        try {

            String appKey = settings.getOrCreateDeviceId();

            String appId = settings.getAppId();
            state.markMsgStart();            
            
            ConnectMessage connectMessage = new ConnectMessage(
                    settings.getAid(), appKey, settings.getVersionName(), Integer.parseInt(appId),
                    settings.getGsid(), settings.getUid(), "", 0);
            
            Packet localInPacket = connectMessage.toPacket();
            Logger.logDebug("发送连接信息::" + connectMessage);
            // The connection is shut right after one request and reply; parsing works on the
            // stored response.
            Packet responsePacket = hpts.sendAndReceive(localInPacket);
            state.markMsgEnd();
            hpts.shutDownConnection();

            BasePacket bp = BinMessageParser.parse(responsePacket);
            Logger.logDebug("接收到连接信息::" + bp);
            int returnValue = -1;
            // Any other packet type counts as a failed connect and returns 49.
            if (bp instanceof AuthPacket) {
                returnValue = connectionManager.handleRegisterResponse((AuthPacket) bp);
            } else {
                closeSocket(hpts);
                state.setErrType(ConnectionStats.TYPE_CONNECT);
                state.setConnectSuccess(false);
                state.setErrorMsg("Wrong Packet Received When Connect");
                taskHandler.enqueueRecord(state);

                connectionManager.setState(connectionManager.getOfflineState());
                return 49;
            }

            // Zero from handleRegisterResponse counts as success; the value is returned unchanged
            // either way.
            if (returnValue == 0) {
                state.setConnectSuccess(true);
            } else {
                state.setConnectSuccess(false);
            }
            return returnValue;
        } catch (PushParseException e) {
            closeSocket(hpts);
            Logger.logCriticalWithThrowable("CoonnetionState: msg purse Error", e);
            state.setErrType(ConnectionStats.TYPE_CONNECT);
            state.setConnectSuccess(false);
            state.setErrorMsg("PushParseException when connect : "
                    + e.getMessage());
            taskHandler.enqueueRecord(state);

            connectionManager.setState(connectionManager.getOfflineState());
            return 48;
        } catch (IOException e) {
            closeSocket(hpts);
            Logger.logCriticalWithThrowable("CoonnetionState: io Error:", e);

            state.setErrType(ConnectionStats.TYPE_CONNECT);
            state.setConnectSuccess(false);
            state.setErrorMsg("IOException when connect : " + e.getMessage());
            taskHandler.enqueueRecord(state);

            connectionManager.setState(connectionManager.getOfflineState());
            return 48;
        } catch (PushException e) {
            closeSocket(hpts);
            state.setErrType(ConnectionStats.TYPE_CONNECT);
            state.setConnectSuccess(false);
            state.setErrorMsg("PushException when connect : " + e.getMessage());
            taskHandler.enqueueRecord(state);

            Logger.logCriticalWithThrowable("ConnetionState: Data Error:", e);
            connectionManager.setState(connectionManager.getOfflineState());
            return 48;
        }
    }

    private void closeSocket(SocketManager hpts) {
        if (hpts != null) {
            hpts.shutDownConnection();
        }
    }

    @Override
    public boolean matches(ConnectionState s) {
        // The same type means any state whose getStateId returns 1.
        return 1 == s.getStateId();
    }

    @Override
    public int getStateId() {
        return 1;
    }

    @Override
    public String toString() {
        return "ConnectionState";
    }

}
