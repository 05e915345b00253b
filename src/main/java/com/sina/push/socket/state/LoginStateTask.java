/*
 * Logs in over a new socket as one state of the task's state machine. It creates a SocketManager
 * for the task's token and mode, stores it on the task, and sends a login message that is plain or
 * carries the app version and network status depending on the uid check. It then parses the single
 * reply. A reply of result 0 moves the task to the data state and returns 0. A disconnect reply, a
 * non-zero result or any caught exception closes the socket, records a login failure and moves to
 * the offline state with codes 48, 33 or 49.
 */
package com.sina.push.socket.state;

import android.content.Context;

import com.sina.push.exception.PushException;
import com.sina.push.exception.PushParseException;
import com.sina.push.gdid.ChannelStateHelper;
import com.sina.push.message.LoginMessage;
import com.sina.push.message.NetLoginMessage;
import com.sina.push.packet.Packet;
import com.sina.push.packet.SocketManager;
import com.sina.push.parse.BinMessageParser;
import com.sina.push.response.BasePacket;
import com.sina.push.response.ClosePacket;
import com.sina.push.response.LoginPacket;
import com.sina.push.socket.SocketPushTask;
import com.sina.push.util.ConnectionStats;
import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushUtils;

import java.io.IOException;
import java.net.UnknownHostException;

public class LoginStateTask implements ConnectionState{
	
	private Context context;
	private ConnectionStats pushStatus;
	private SocketPushTask task;
	private PreferenceUtil config;
	
	public LoginStateTask(SocketPushTask mgr){
		this.task = mgr;
		this.context = task.getContext();
		this.config = task.getSettings();
		this.pushStatus = config.getEventLogger();
	}

	@Override
	public int run() {
		Logger.logDebug("PushTask.LoginState");
		System.nanoTime();
		pushStatus.markConnectEnd();
		SocketManager mgr = null;
		try{
			pushStatus.setLoginIp(task.getToken()+":"+task.getMode());

			// The proxy is used only when the static proxy flag and the configured proxy setting
			// are both true.
			mgr = new SocketManager(task.getToken(), task.getMode(), context, SocketPushTask.isProxy()&&config.isProxyEnabled(), 2);

			// The connection is stored before any network I/O, so the closeConnection calls in the
			// catch blocks shut this socket.
			task.setConnection(mgr);

            String deviceId = config.getOrCreateDeviceId();
			String version = config.getAppVersion();

			int netStatus = ChannelStateHelper.getNetStatus(context);

			Logger.logDebug("net_status:"+netStatus);

			LoginMessage loginMsg;
			if (PushUtils.isUidInRange(context)) {
				// A non-numeric app id throws NumberFormatException, which none of the catches
				// below handle, so it leaves run unchanged.
				loginMsg = new LoginMessage(deviceId, Integer.parseInt(config.getAppId()), config.getAid(), 0);
			} else {
				loginMsg = new NetLoginMessage(deviceId, Integer.parseInt(config.getAppId()), config.getAid(), 0, version, netStatus);
			}
			Logger.logDebug("\u767c\u51fa\u767b\u9304\u6d88\u606f::"+loginMsg);
			pushStatus.markLoginStart();
			Packet responsePakcet = task.getConnection().sendAndReceive(loginMsg.toPacket());
			BasePacket packet = (BasePacket) BinMessageParser.parse(responsePakcet);
			Logger.logInfo("\u63a5\u6536\u767b\u9304\u6d88\u606f::"+responsePakcet);
			// A disconnect reply is detected by packet name before the cast to LoginPacket below,
			// and it skips markLoginEnd.
			if (packet.getPacketName()!=null && packet.getPacketName().equals("Disconnect")){
				ClosePacket pkg = (ClosePacket) packet;
				closeConnection();
				Logger.logDebug("LoginState: msg receive disconnect packet");
				pushStatus.setErrType(ConnectionStats.TYPE_LOGIN);
				pushStatus.setLoginSuccess(false);
				int reason = pkg.getReason();
				pushStatus.setErrorMsg("Login Failed, receive disconnect packet, reason = "+reason);
				task.getStatusReporter().enqueueRecord(pushStatus);
				task.setState(task.getOfflineState());
				return 48;
			}

			pushStatus.markLoginEnd();

			LoginPacket pkg = (LoginPacket) packet;
			int result = pkg.getResult();
			pushStatus.setLoginResultCode(result);
			Logger.logDebug("Login result = "+result);
			// Success does not close the socket, because the data state reads from the same
			// connection.
			if (0 == result) {
				task.setState(task.getDataState());
				pushStatus.setLoginSuccess(true);
				return 0;
			}

			// 登录失败
			Logger.logDebug("record Login Failed!!!!!!!!!!!!!!!!!!!!!!!!!");
			pushStatus.setErrType(ConnectionStats.TYPE_LOGIN);
			pushStatus.setLoginSuccess(false);
			pushStatus.setErrorMsg("Login Failed, result = "+result);
			task.getStatusReporter().enqueueRecord(pushStatus);
			closeConnection();
			task.setState(task.getOfflineState());
			return 33;

		} catch (UnknownHostException e) {
			closeConnection();
			pushStatus.setErrType(ConnectionStats.TYPE_LOGIN);
			pushStatus.setLoginSuccess(false);
			pushStatus.setErrorMsg("UnknownHostException: "+e.getMessage());
			task.getStatusReporter().enqueueRecord(pushStatus);
			task.setState(task.getOfflineState());
			return 49;
		} catch (PushParseException e) {
			closeConnection();
			Logger.logCriticalWithThrowable("LoginState: msg purse Error", e);
			pushStatus.setErrType(ConnectionStats.TYPE_LOGIN);
			pushStatus.setLoginSuccess(false);
			pushStatus.setErrorMsg("PushParseException: "+e.getMessage());
			task.getStatusReporter().enqueueRecord(pushStatus);
			task.setState(task.getOfflineState());
			return 48;
		} catch (IOException e) {
			closeConnection();
			Logger.logCriticalWithThrowable("LoginState: io Error", e);
			// An IOException whose message is "NoSignalException" still goes offline with code 48,
			// but it is not recorded in the failure report.
			if (!"NoSignalException".equals(e.getMessage())) {
				pushStatus.setErrType(ConnectionStats.TYPE_LOGIN);
				pushStatus.setLoginSuccess(false);
				pushStatus.setErrorMsg("IOException: "+e.getMessage());
				task.getStatusReporter().enqueueRecord(pushStatus);
			}
			task.setState(task.getOfflineState());
			return 48;
		}catch (PushException e) {
			closeConnection();
			pushStatus.setErrType(ConnectionStats.TYPE_LOGIN);
			pushStatus.setLoginSuccess(false);
			pushStatus.setErrorMsg("PushException: "+e.getMessage());
			task.getStatusReporter().enqueueRecord(pushStatus);
			Logger.logCriticalWithThrowable("LoginState: Data Error", e);
			task.setState(task.getOfflineState());
			return 48;
		}

	}

	private void closeConnection(){
		if(task.getConnection() != null)
			task.getConnection().shutDownConnection();
	}

	@Override
	public boolean matches(ConnectionState state) {
		// The state id is 2, and states are matched by that id alone.
		return 2 == state.getStateId();
	}

	@Override
	public int getStateId() {
		return 2; 
	}
	
	@Override
	public String toString() {
		return "LoginState"; 
	}
}
