/*
 * Turns a received Packet into a typed BasePacket chosen by its type number. parse hands the body
 * to parseBody, which builds the matching packet class, sets its name and fills its fields through
 * one routine per type. The routines walk the body with shared helpers: readLengthSize and
 * readNumber decode the variable-length prefix in front of each string or byte field, and
 * readString and readInt copy a bounds-checked slice. Several routines take a result or feedback
 * byte from the very end of the body. No state is kept between calls, and every offset is computed
 * from the body alone.
 */
package com.sina.push.parse;

import com.sina.push.exception.PushParseException;
import com.sina.push.packet.Packet;
import com.sina.push.response.ActionPacket;
import com.sina.push.response.AuthPacket;
import com.sina.push.response.BasePacket;
import com.sina.push.response.ClickMsgPacket;
import com.sina.push.response.ClosePacket;
import com.sina.push.response.ConnectPacket;
import com.sina.push.response.HeartBeatPacket;
import com.sina.push.response.LoginPacket;
import com.sina.push.response.PushMsgPacket;
import com.sina.push.response.ReverseHeartBeatPacket;
import com.sina.push.response.SmartHeartBeatPacket;
import com.sina.push.response.WesyncMsgPacket;
import com.sina.push.util.Logger;
import com.sina.push.util.PushUtils;

/**
 * 二进制协议消息解析器。
 * 长度字段为变长：首字节高两位表示长度字段占用的字节数减一，
 * 首字节其余6位与后续字节组成长度值。
 */
public class BinMessageParser {

	/**
	 * 数据最大长度为512K
	 */
	private static final int MAX_DATA_LEN = 512 * 1024;

	/**
	 * Only ArrayIndexOutOfBoundsException is converted here. readLengthSize, readNumber and the
	 * direct body[...] reads have no bounds checks of their own and throw it on a short body,
	 * while readString and readInt throw PushParseException themselves.
	 */
	public static BasePacket parse(Packet packet) throws PushParseException {
		BasePacket basePacket = null;
		int packetId = packet.getType();
		byte[] body = packet.getBody();
		try {
			basePacket = parseBody(packet, packetId, body);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new PushParseException("BinMessageParser.parse: server data error");
		}
		return basePacket;
	}

	/**
	 * The packet id is copied from the Packet only for heartbeat (17), push message (19) and
	 * action (27); the other types leave it unset.
	 */
	private static BasePacket parseBody(Packet packet, int packetId, byte[] body) throws PushParseException {
		BasePacket basePacket = null;
		switch (packetId) {
			case 17:
				basePacket = new HeartBeatPacket();
				((HeartBeatPacket) basePacket).setPacketId(packet.getPacketId());
				parseHeartBeat((HeartBeatPacket) basePacket, body);
				break;
			case 15:
				basePacket = new LoginPacket();
				parseLoginResult((LoginPacket) basePacket, body);
				break;
			case 13:
				basePacket = new AuthPacket();
				parseAuthResult((AuthPacket) basePacket, body);
				break;
			case 11:
				basePacket = new ConnectPacket();
				parseConnectResult((ConnectPacket) basePacket, body);
				break;
			case 19:
				basePacket = new PushMsgPacket();
				((PushMsgPacket) basePacket).setPacketId(packet.getPacketId());
				parsePushMsg((PushMsgPacket) basePacket, body);
				break;
			case 23:
				basePacket = new ClickMsgPacket();
				parseClickResult((ClickMsgPacket) basePacket, body);
				break;
			case 24:
				basePacket = new WesyncMsgPacket();
				parseSyncPacket((WesyncMsgPacket)basePacket, body);
				break;
			case 20:
				basePacket = new ClosePacket();
				parseDisconnect((ClosePacket)basePacket, body);
				break;
			case 27:
				basePacket = new ActionPacket();
				((ActionPacket)basePacket).setPacketId(packet.getPacketId());
				parseActionPacket((ActionPacket)basePacket, body);
				break;
			case 32:
				basePacket = new ReverseHeartBeatPacket();
				parseReverseHeartbeat((ReverseHeartBeatPacket)basePacket, body);
				break;
			case 35:
				basePacket = new SmartHeartBeatPacket();
				parseSmartHeartbeat((SmartHeartBeatPacket)basePacket, body);
				break;
			// A type number not listed above builds nothing, so parse returns null and the caller
			// must handle that.
			default:
		}
		return basePacket;
	}

	/**
	 * 点击结果：消息id，最后一个字节为结果
	 */
	private static void parseClickResult(ClickMsgPacket clickMsgPacket, byte[] body) throws PushParseException {
		clickMsgPacket.setPacketName("ClickResult");
		// Layout is a length-prefixed msgId. The result comes from the last byte of the body, not
		// the byte after the msgId, so any bytes in between are ignored.
		int length_size = readLengthSize(body, 0);
		int msgIdLen = readNumber(body, 0, length_size);
		String msgId = readString(body, length_size, msgIdLen);
		clickMsgPacket.setMsgId(msgId);
		clickMsgPacket.setResult(body[body.length - 1]);
	}

	/**
	 * 断开连接消息：断开原因(1字节)，两个2字节的等待时间
	 */
	private static void parseDisconnect(ClosePacket closeMsgPacket, byte[] body) throws PushParseException {
		closeMsgPacket.setPacketName("Disconnect");
		// Fixed five-byte layout: reason at 0, close wait at 1-2, reconnect wait at 3-4. readInt
		// throws PushParseException if the body is shorter.
		closeMsgPacket.setReason(readInt(body, 0, 1)); // 断开原因
		closeMsgPacket.setCloseWait(readInt(body, 1, 2));
		closeMsgPacket.setReconnectWait(readInt(body, 3, 2));
	}

	/**
	 * 推送消息：msgId，消息内容，最后一个字节为反馈值
	 */
	private static void parsePushMsg(PushMsgPacket pushMsgPacket, byte[] body) throws PushParseException {
		pushMsgPacket.setPacketName("PushMsg");
		int length_size = readLengthSize(body, 0);
		int msgIdLen = readNumber(body, 0, length_size);
		String msgId = readString(body, length_size, msgIdLen);
		pushMsgPacket.setMsgId(msgId);
		// The data prefix starts right after the msgId. For example, a one-byte prefix 0x05
		// followed by a five-byte msgId puts the next prefix at offset 6.
		int offset = length_size + msgIdLen;
		length_size = readLengthSize(body, offset);
		int datalen = readNumber(body, offset, length_size);
		String data = readString(body, offset + length_size, datalen);
		pushMsgPacket.setMsgData(data);
		// Feedback is read from the final byte whatever the data length, so the data is expected
		// to end one byte before the body does.
		pushMsgPacket.setFeedBack(body[body.length - 1]); // 反馈值
	}

	/**
	 * 心跳反馈消息：2字节心跳时间
	 */
	private static void parseHeartBeat(HeartBeatPacket heartBeatPacket, byte[] body) throws PushParseException {
		heartBeatPacket.setPacketName("HeartBeat");
		heartBeatPacket.setHeartBeatTime(readInt(body, 0, 2));
	}

	/**
	 * 登录结果，一个字节
	 */
	private static void parseLoginResult(LoginPacket loginPacket, byte[] body) {
		loginPacket.setPacketName("LoginResult");
		// An empty body throws ArrayIndexOutOfBoundsException here, which parse converts into
		// PushParseException.
		loginPacket.setResult(body[0]); // 登录结果
	}

	/**
	 * 认证结果：result、aid、close、网关ip、网关端口
	 */
	private static void parseAuthResult(AuthPacket authPacket, byte[] body) throws PushParseException {
		authPacket.setPacketName("AuthResult");
		int index = 0;
		authPacket.setResult(body[index]); // 结果
		// The compound assignments move index forward in place, so each read starts where the
		// previous field ended. For body [r, 0x03, a, b, c, close, 0x04, ...], index is 1 for the
		// aid prefix, 2 for the three-byte aid, 5 for close and 6 for the IP prefix.
		int length_size = readLengthSize(body, index += 1);
		int datalen = readNumber(body, index, length_size);
		Logger.logDebug("AuthPacket datalength = " + String.valueOf(datalen));
		authPacket.setAid(readString(body, index += length_size, datalen));
		authPacket.setClose(body[index += datalen]);
		length_size = readLengthSize(body, index += 1);
		datalen = readNumber(body, index, length_size);
		Logger.logDebug("AuthPacket ipDatalength = " + String.valueOf(datalen));
		// Unlike the aid step, index is not advanced past the IP. The port offset is recomputed as
		// the prefix start plus the prefix size plus the IP length.
		authPacket.setGatewayIp(readString(body, index + length_size, datalen));
		authPacket.setGatewayPort(readInt(body, index + length_size + datalen, 2));
	}

	/**
	 * 连接结果：result、need_auth、close、服务器ip、服务器端口
	 */
	private static void parseConnectResult(ConnectPacket connectPacket, byte[] body) throws PushParseException {
		connectPacket.setPacketName("ConnectResult");
		// Three fixed single bytes (result, need-auth, close) come first, so the IP prefix always
		// starts at offset 3.
		connectPacket.setResult(body[0]);
		connectPacket.setNeedAuth(body[1]);
		connectPacket.setClose(body[2]);
		int length_size = readLengthSize(body, 3);
		int ipDataLen = readNumber(body, 3, length_size);
		connectPacket.setServerIp(readString(body, 3 + length_size, ipDataLen));
		connectPacket.setServerPort(readInt(body, 3 + length_size + ipDataLen, 2));
	}

	/**
	 * 解析ActionPacket包,长度为4 <br>
	 * 
	 * action type=2byte action value =2byte
	 * 
	 */
	private static void parseActionPacket(ActionPacket actionPkg, byte[] body) throws PushParseException {
		actionPkg.setPacketName("ActionPacket");
		// Reads four bytes as two two-byte values. A longer body is accepted and its extra bytes
		// are ignored.
		actionPkg.setType(readInt(body, 0, 2));
		actionPkg.setValue(readInt(body, 2, 2));
	}

	/**
	 * 处理wesync下行数据包：下行数据，之后为logid
	 */
	private static void parseSyncPacket(WesyncMsgPacket wesyncPacket, byte[] body) throws PushParseException {
		wesyncPacket.setPacketName("wesync downPacket");
		byte[] downData = null;
		int length_size = readLengthSize(body, 0);
		int dataLen = readNumber(body, 0, length_size);
		Logger.logDebug("dealSyncMsgPacket, datalength = " + dataLen);
		// The declared length is checked against the 512K cap before allocating, so a prefix
		// decoding up to 2^30-1 cannot force a huge array.
		if (dataLen > MAX_DATA_LEN) {
			throw new PushParseException("BinMessageParser.dealSyncMsgPacket:read length overflow");
		}
		// A zero length leaves downData null rather than an empty array, so readers of the down
		// data must handle null.
		if (dataLen > 0) {
			try {
				downData = new byte[dataLen];
				Logger.logInfo("dealSyncMsgPacket:[body.length=" + body.length + ",datalength=" + dataLen + "]");
				// The copy starts right after the prefix. If fewer than dataLen bytes follow,
				// arraycopy throws and the failure is reported as PushParseException.
				System.arraycopy(body, length_size, downData, 0, dataLen);
			} catch (Exception e) {
				e.printStackTrace();
				throw new PushParseException("BinMessageParser.dealSyncMsgPacket, ArrayIndexOutOfBoundsException when arrayCopy");
			}
		}
		wesyncPacket.setDownData(downData);
		// The logid's own length prefix follows the down data directly.
		int offset = length_size + dataLen;
		length_size = readLengthSize(body, offset);
		dataLen = readNumber(body, offset, length_size);
		offset = offset + length_size;
		String logid = null;
		// Only a logid whose declared length runs past the body is tolerated here, leaving logid
		// null while the down data is kept. A body that ends right after the down data still fails
		// earlier, in readLengthSize.
		try {
			logid = readString(body, offset, dataLen);
		} catch (PushParseException e) {
			e.printStackTrace();
		}
		wesyncPacket.setLogid(logid);
	}

	/**
	 * 反向心跳：4字节保留值
	 */
	private static void parseReverseHeartbeat(ReverseHeartBeatPacket pkg, byte[] body) throws PushParseException {
		pkg.setPacketName("ReverseHeartbeatPacket");
		pkg.setReserve(readInt(body, 0, 4));
		Logger.logDebug("dealReversePacket: getIntData = " + readInt(body, 0, 4));
	}

	/**
	 * 心跳反馈包：2字节心跳间隔
	 * 
	 */
	private static void parseSmartHeartbeat(SmartHeartBeatPacket packet, byte[] body) throws PushParseException {
		packet.setPacketName("SmartHeartBeatPacket");
		packet.setInterval(readInt(body, 0, 2));
	}

	/**
	 * 根据长度值读取相应的字节，返回字符串
	 */
	private static String readString(byte[] body, int index, int length) throws PushParseException {
		// Lengths over the cap are rejected first, then any negative index or length or a slice
		// running past the body. The range test is written as length > body.length - index so it
		// cannot overflow for large lengths. Bytes are decoded with the platform default charset.
		byte[] data = null;
		if (length > MAX_DATA_LEN) {
			throw new PushParseException("BinMessageParser.getStringData:read length overflow");
		}
		if (index < 0 || length < 0 || length > body.length - index) {
			throw new PushParseException("BinMessageParser.getStringData: server data error");
		} else {
			data = new byte[length];
			System.arraycopy(body, index, data, 0, length);
		}
		return new String(data);
	}

	/**
	 * 根据长度值读取相应的字节，返回整型值
	 */
	private static int readInt(byte[] body, int index, int length) throws PushParseException {
		// Uses the same checks as readString. The checked slice goes whole to
		// PushUtils.bytesToInt, so callers pass the field width, here 1, 2 or 4 bytes.
		byte[] data = null;
		if (length > MAX_DATA_LEN) {
			Logger.logDebug("dealReversePacket: max length exception ");
			throw new PushParseException("BinMessageParser.getStringData:read length overflow");
		}
		if (index < 0 || length < 0 || length > body.length - index) {
			Logger.logDebug("dealReversePacket: second length exception ");
			throw new PushParseException("BinMessageParser.getStringData: server data error");
		} else {
			data = new byte[length];
			System.arraycopy(body, index, data, 0, length);
		}
		return PushUtils.bytesToInt(data);
	}

	/**
	 * 读取长度字段占用的字节数size= ([byte] >> 6 & 0x3)+1
	 * 
	 * @param body
	 *            数组
	 * @param offset
	 *            起始偏移
	 * @return int
	 */
	private static int readLengthSize(byte[] body, int offset) {
		int size = 0;
		byte first_byte = body[offset];
		// The top two bits of the first byte give the prefix width minus one, so the result is
		// always 1 to 4. For example, 0x41 has bits 01 and gives 2; 0x05 has bits 00 and gives 1.
		size = ((first_byte & 0xC0) >> 6 & 0x3);
		size++;
		return size;
	}

	/**
	 * 读取数字，首字节只取低6位
	 * 
	 * @param body
	 *            数组
	 * @param offset
	 *            起始偏移
	 * @param size
	 *            长度
	 * @return int
	 */
	private static int readNumber(byte[] body, int offset, int size) {
		// The first byte adds its low six bits, and each later byte is shifted in eight bits at a
		// time, most significant first. For example, 0x41 0x02 with size 2 gives (0x41 & 0x3f) =
		// 1, then 1<<8 | 2 = 258. Four bytes give at most 2^30-1, so the result never goes
		// negative.
		int length = 0;
		for (int i = 0; i < size; i++) {
			if (i == 0) {
				length = body[offset] & 0x3f;
			} else {
				length = length << 8;
				// Masking with 0xff stops a negative byte from sign-extending over the bits
				// already collected.
				length = length | (body[i + offset] & 0xff);
			}
		}
		return length;
	}
}
