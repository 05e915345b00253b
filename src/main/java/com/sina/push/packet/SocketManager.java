/*
 * Opens a TCP connection to the push server, either directly or through a SOCKS proxy, then runs a
 * version-and-cipher handshake before any other traffic. Every frame begins with a length header:
 * the top two bits of the first byte give how many header bytes there are, and the remaining bits
 * give the body length. sendAndReceive, sendMessage and readMessage all go through sendMessage and
 * readResponseData for framing. The cipherStatus field links them: once the handshake sets it to 2
 * or 3, outgoing payloads are RC4-encrypted with rc4Key and incoming ones are decrypted. A
 * 15-second Timer bounds each request/response exchange.
 */
package com.sina.push.packet;

import android.content.Context;

import com.sina.push.gdid.ChannelStateHelper;
import com.sina.push.exception.PushException;
import com.sina.push.message.RC4Message;
import com.sina.push.message.VersionMessage;
import com.sina.push.util.ConnectionStats;
import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushUtils;

import lombok.SneakyThrows;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.PublicKey;
import java.util.Timer;

/**
 * Socket类 封装了socket连接收发包处理
 */
public class SocketManager {
	
	/**
	 * Static, so these flags are shared by every SocketManager instance. The constructor resets
	 * both to 0 on each new connection, and handleMessage sets cipherReady to 1 once an RC4 key
	 * has been sent.
	 */
	public static int cipherReady, handshakeOk = 0;
	/** cipherStatus- 0:未开启 1:开启中 2:已开启 3:开启旧版本 */
	private int cipherStatus = 1;
	/**
	 * RC4 key generated by performRc4Handshake. It is used by both encryptPacket and
	 * decryptPacket, so it must be set before cipherStatus becomes 2 or 3.
	 */
	private byte[] rc4Key;
	/**
	 * Set to null by shutDownConnection, so getSocket may return null after a shutdown.
	 */
	protected Socket socket = null;
	private OutputStream os = null;
	private BufferedInputStream ins = null;
	private Context context;
	/**
	 * Recorded with each netStats state mark. A value of 1 also turns on the explicit DNS lookup
	 * and connecting-IP logging in the constructor.
	 */
	private int connectMode ;
	
	/** 定时器超时控制时间 */
	private static final int TIMEOUT_PERIOD = 15 * 1000;
	
	/**
	 * 传输统计对象
	 */
	ConnectionStats netStats;
	
	public SocketManager(String host, int port, Context context, boolean connectPreioritySocks5, int connectMode) throws IOException, PushException {

		Logger.logDebug("SocketManager init,host:" + host + ",port:" + port);

		this.context = context;
		this.connectMode = connectMode;

		PreferenceUtil perferenceUtil = PreferenceUtil.getInstance(context);
		netStats = perferenceUtil.getEventLogger();

		// The proxy preference is logged as 1 or 0 even when no SOCKS username exists and the
		// direct path ends up being used.
		int proxyFlag = connectPreioritySocks5 ? 1 : 0;
		netStats.setProxyFlag(proxyFlag);
		
		// 连接前设置网络状态
		ChannelStateHelper.networkType = perferenceUtil.getNetworkType();
		// An unknown network type aborts before any socket is created, so no connection needs
		// cleaning up.
		if (ChannelStateHelper.networkType == ChannelStateHelper.NetworkType.UNKNOW) {
			// 无信号才算socket的connection is unopen
			Logger.logDebug("socket's connection is unopen");
			throw new IOException("NoSignalException");
		}
			
		// Resets the shared static flags so state from an earlier connection does not carry over
		// into this handshake.
		handshakeOk = 0;
		cipherReady = 0;
		
		String username = PreferenceUtil.getInstance(context).getSocks5Username();
		
		Logger.logDebug("SocketManager usrname:" + username);
		Logger.logDebug("SocketManager isProxy:"+connectPreioritySocks5);
		
		netStats.markStateSocket(this.connectMode);
		
		// The proxy path needs both a stored SOCKS username and the priority flag; if either is
		// missing, the code falls back to a direct socket.
		if (username!= null && connectPreioritySocks5) {
			socket = createProxySocket(host, port, username, 0);
			Logger.logDebug("Establish proxy socket: host=" + host + ", port=" + port);
			
			os = socket.getOutputStream();
			// 已连接
			ins = new BufferedInputStream(socket.getInputStream());
		} else {
			socket = new Socket();
			
			Logger.logDebug("Establish normal socket.");
			// A read timeout of 0 means reads block indefinitely. Request/response waits are
			// bounded only by the timer in sendRawMessage, and readMessage has no bound at all.
			socket.setSoTimeout(0);
			
			boolean isIP = isIpAddress(host);
			String hostAddress = host;
			
			// connectMode 为 1 且 host 不是 IP 时先做 DNS 解析
			if ((connectMode == 1) && !isIP) {
				netStats.markDnsStart();
				hostAddress = InetAddress.getByName(host).getHostAddress();
				netStats.markDnsEnd();
			}

			// When connectMode is not 1, hostAddress is the original host string, and resolution
			// happens inside InetSocketAddress without being timed.
			if (connectMode == 1) {
				netStats.appendConnectingIp(hostAddress);
			}

			InetSocketAddress socketAddress = new InetSocketAddress(hostAddress, port);
			// The connect attempt is limited to 10 seconds, separately from the 15-second exchange
			// timer.
			socket.connect(socketAddress, 10 * 1000);
			Logger.logDebug("Establish socket: host=" + host + ", port=" + port 
					+ ", localIP = " + socket.getLocalAddress().getHostAddress()
					+ ", socket ip = " + socket.getInetAddress().getHostAddress());
			
			os = socket.getOutputStream();
			ins = new BufferedInputStream(socket.getInputStream());
		}

		// Must run after os and ins are assigned, because the handshake sends and reads frames on
		// them.
		handshake();
	}
	
	/**
	 * 通过指定的地址和端口生成socks5协议格式的以代理连接socket
	 * @param host
	 * @param port
	 * @param username
	 * @param socks4Port
	 * @return 代理socket
	 * @throws IOException 
	 */
	protected Socket createProxySocket(String host, int port, String username, int socks4Port) throws IOException {
		// The address is the proxy or target built from host and port. The factory is given the
		// username and creates the socket from the socks4Port argument, which the constructor
		// always passes as 0.
		InetSocketAddress address = new InetSocketAddress(host, port);
		ProxySocketFactory factory = new ProxySocketFactory(address);
		factory.setUsername(username);
		return factory.createSocket(socks4Port);
	}

	
	/**
	 * 发送包并等待返回，解析收到的返回包。
	 * @param msg
	 * @return 解析后的返回包
	 * @throws PushException
	 * @throws IOException
	 */
	public Packet sendAndReceive(Packet msg) throws PushException, IOException {
	    // Fails with an IOException when no bytes come back, so callers never receive a null
	    // Packet from this method.
	    byte[] resData = null;
        
        resData = sendRawMessage(msg);
        if (resData != null && resData.length > 0) {
        	PushUtils.logHexBytes("sendMessageWithResponse 接收数据:", resData);	
            
            Packet message = parseMessage(resData);
            return message;
        }
        
        throw new IOException("sendMessageWithResponse raw is null");
	}

	/**
	 * 只发不收
	 * @param msg
	 */
	public void sendMessage(Packet msg) throws IOException {
		// Encrypts in place only after a successful handshake, which sets cipherStatus to 2 or 3.
		// While cipherStatus is 1, during the handshake, packets go out unencrypted.
		PushUtils.logHexBytes("sendMessageOnly pre encrypt", msg.getBytes());
		
		Logger.logDebug("CipherHelper: sendMsgOnly, mStatus = " + String.valueOf(cipherStatus));
		if (2 == cipherStatus || cipherStatus == 3) {
			encryptPacket(msg);
			
			PushUtils.logHexBytes("sendMessageOnly after encrypt", msg.getBytes());
		}
		
		try {
			byte[] data = msg.getBytes();
			if (data != null && data.length > 0) {
				
				Logger.logDebug("数据发送大小::" + data.length);
				os.write(data);
				os.flush();
		
				Logger.logDebug("数据发送成功");
			}
		} catch (Exception e) {
			// Any write failure is rethrown as an IOException tagged with the message type. A null
			// or empty byte array is skipped silently, with nothing written.
			throw new IOException("sendMessageOnly Exception, msg type = " + msg.getMsgType() + ":" + e.getMessage());				
		}
	}
	
	/**
	 * 发送包并等待返回, 返回自socket接收到的数据。
	 * @param message
	 * @return 接收到的数据
	 * @throws PushException
	 * @throws IOException
	 */
	private byte[] sendRawMessage(Packet message) throws PushException, IOException {
	    // Starts a timeout timer, sends the packet and blocks until one full frame is read back.
	    // The returned bytes are raw and not decrypted; parseMessage does that later.
	    Timer timer = null;
        byte[] resData = null;
        
        try {
        	// The start time is cleared to -1 only on success, so after a failure netStats still
        	// holds the time the send began.
        	netStats.setSendStartTime(System.currentTimeMillis());
            // The timer is created before sending so the 15-second limit covers both the write and
            // the wait for the reply.
            timer = createTimeoutTimer();
            
            sendMessage(message);
            resData = readResponseData();
            
            //	接收到数据,置-1
			netStats.setSendStartTime(-1);
            
        } catch (PushException e) {
            Logger.logCriticalWithThrowable("sendMessageWithResp PushException", e);
            e.printStackTrace();
        	throw e;
        } catch (IOException e) {
            Logger.logCriticalWithThrowable("sendMessageWithResp IOException", e);
            e.printStackTrace();
        	// IOExceptions and unexpected exceptions are both rewrapped with the message type.
        	// PushException is the only type rethrown unchanged.
        	throw new IOException("sendMessageWithResp IOException, msg type = " + message.getMsgType() + ":" + e.getMessage());
		} catch (Exception e) {
			Logger.logCriticalWithThrowable("sendMessageWithResp Exception", e);
			e.printStackTrace();
        	throw new IOException("sendMessageWithResp IOException, msg type = " + message.getMsgType() + ":" + e.getMessage());
		} finally {
            Logger.logDebug("CancelTimer");
            // Cancelling in finally stops the TimeoutTask whether the exchange succeeded or threw.
            cancelTimer(timer);
        }
        
        return resData;
	}
	
	/**
	 * 只收的：读取并解析收到的包
	 * @return 解析后的包
	 * @throws PushException
	 * @throws IOException
	 */
	public Packet readMessage() throws PushException, IOException {
        // Reads without a timer, so it blocks until the server sends a frame or the stream ends.
        byte[] resData = readResponseData();
        if (resData.length > 0) {
        	PushUtils.logHexBytes("接收到消息::", resData);
        	return parseMessage(resData);
        }
        throw new IOException("readBinMessage raw is null");
	}
	
	/**
	 * Synchronized so concurrent callers cannot close the socket twice. Each step has its own try,
	 * so a failed shutdownInput still lets shutdownOutput and close run.
	 */
	public synchronized void shutDownConnection() {
		if (null != socket) {
			try {
				socket.shutdownInput();
			} catch (Exception e) {
				Logger.logCriticalWithThrowable("shutDownConnection shutdownInput error", e);
			} 
			try {
				socket.shutdownOutput();
			} catch (Exception e) {
				Logger.logCriticalWithThrowable("shutDownConnection shutdownOutput error", e);
			}
			 try {
				socket.close();
			} catch (IOException e) {
				Logger.logCriticalWithThrowable("shutDownConnection close error", e);
			}
			 // Nulling the field makes a second call a no-op.
			 socket = null ;
		}
	}
	
//==================================================== 读取 ================================================================

	/**
	 * 读取报文
	 * @return 报文数据
	 * @throws PushException
	 * @throws IOException
	 */
	private byte[] readResponseData() throws PushException, IOException {
		// Reads exactly one frame: first the length header, then the body. Header bytes are kept
		// at the front of the returned array, so parseMessage can parse the length again.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 接收包头部信息，4个字节
        byte[] headBuffer = new byte[4];
        Logger.logVerbose("得到服务器反馈数据前");
        // Only the first byte is read at first, because it alone says how many header bytes
        // follow.
        int c = ins.read(headBuffer, 0, 1);
        if (-1 == c) {
            Logger.logDebug("socket read -1, throw IOException");
            throw new IOException("getResponseData reach end");
        }
        // For example, a first byte of 0x41 has top bits 01, which gives 2 header bytes.
        int sizeLength = parseSizeLength(headBuffer[0]);
        while (c < sizeLength) {
            int n = ins.read(headBuffer, c, sizeLength - c);
            if (-1 == n) {
                Logger.logDebug("socket read -1, throw IOException");
                throw new IOException("getResponseData reach end");
            }
            c += n;
        }
        Logger.logVerbose("得到服务器反馈数据后");
        
        baos.write(headBuffer, 0, c);
        int dataLength = parseLength(headBuffer, 0, sizeLength);
        // Continuing the example, header bytes 0x41 0x02 give dataLength 258. Since c is 2 here,
        // bufferLength is 2 + 258 - 2 = 258 body bytes still to read.
        int bufferLength = sizeLength + dataLength - c;
        
        Logger.logVerbose("getResponseData------sizeLength=" + sizeLength);
        Logger.logVerbose("getResponseData------dataLength=" + dataLength);
        Logger.logVerbose("getResponseData------buffer Length=" + bufferLength);
        
        // Bodies larger than 512 KiB are rejected before allocation, so a corrupt header cannot
        // force a huge buffer.
        if (bufferLength > 512 * 1024) {
            throw new IOException("getResponseData overload");
        }
        byte[] buffer = new byte[bufferLength];
        
		int offset = 0;
		int remaining = buffer.length;
		
		while (remaining > 0) {
			Logger.logDebug("remaining=" + remaining);
			c = ins.read(buffer, offset, remaining);
			if (c == -1) {
				Logger.logDebug("c==" + c);
				// End of stream in the body is reported as a PushException, while end of stream in
				// the header is reported as an IOException.
				throw new PushException("getResponseData.read error");
			}
			Logger.logVerbose("getResponseData.read------offset=" + offset);
			Logger.logVerbose("getResponseData.read------read size=" + c);
			
			baos.write(buffer, offset, c);
			offset += c;
			remaining = buffer.length - offset;
			
			Logger.logVerbose("getResponseData.read------remaining size=" + remaining);
			Logger.logDebug("当前接收消息大小::" + baos.size());
			PushUtils.logHexBytes("当前接收消息内容:", baos.toByteArray());
		}
		baos.flush();
		Logger.logDebug("接收消息大小::" + baos.size());
		
		byte[] data =  baos.toByteArray();
		baos.close();
		PushUtils.logHexBytes("接收消息内容:", data);
		return data;
	}
	
	/**
	 * 解析返回消息
	 * @param data
	 */
	private Packet parseMessage(byte[] data) {
	    // Returns null for null or empty input. Otherwise it wraps the frame in a Packet and
	    // decrypts it when the cipher is active.
	    Packet message = null;
        if (data != null && data.length > 0) {
            int sizeLength = parseSizeLength(data[0]);
            int dataLength = parseLength(data, 0, sizeLength);
            
            message = new Packet(data, sizeLength, dataLength);
            
        	Logger.logDebug("CipherHelper: handleMsg, mStatus = " + String.valueOf(cipherStatus));
        	// Status 1 during the handshake and status 0 both leave the payload as received.
        	if (cipherStatus == 2 || cipherStatus == 3) {
        		decryptPacket(message);
        		
        		PushUtils.logHexBytes("decrytData", message.getBytes());
        	} 
        }
        return message;
	}
//====================================== 握手 ===============================================================
	
	/**
	 * 协议版本对比处理
	 * @param message
	 * @throws PushException 
	 * @throws IOException 
	 */
	private void handleMessage(Packet message) throws PushException, IOException {
	    // Handles the server's reply to the version message. Type 1 marks the protocol
	    // incompatible. Type 2 carries the version, encryption mode and compression mode, and the
	    // encryption mode picks how the RC4 key is sent.
	    int msgType = message.getMsgType();
	    Logger.logVerbose("通知协议版本 MsgType = " + msgType);
	    switch (msgType) {
	        // Type 1 and any failed key send set cipherStatus to 0, which the check at the end
	        // turns into an IOException.
	        case 1:
	            Logger.logWarn("通知协议不兼容 ");
	            // 协议不兼容，握手失败
	            cipherStatus = 0;
	            break;
	        case 2:
	            byte[] mData = message.getBody();
	            // The body layout is a 4-byte version, one encryption-mode byte and one
	            // compression-mode byte. A body of any other length leaves cipherStatus at 1 with
	            // no exception, so later traffic stays unencrypted.
	            if (mData.length == 6) {
		            byte[] versionData = new byte[4];
		            System.arraycopy(mData, 0, versionData, 0, versionData.length);
		            int version = PushUtils.bytesToInt(versionData);
		            
		            // Only the encryption mode affects behaviour here; the compression mode is
		            // logged and nothing more.
		            byte encryptMode = mData[4];
		            byte compressMode = mData[5];

		            // 记录协议版本
					if (0 == version) {
						PreferenceUtil.getInstance(context).setProtocolVersionFlag(false);
					} else if (1 == version) {
						PreferenceUtil.getInstance(context).setProtocolVersionFlag(true);
					}
					
		            netStats.setEncryptMode(encryptMode);
		            
		            Logger.logDebug("通知协议版本、加密方式::[version=" + version + 
		            		" encrytmode=" + encryptMode + 
		            		" compressmode=" + compressMode + "]");
		            
                    byte[] bN = null;
                    byte[] bE = null;
		          
                    // encryptMode- 0:RSA 1:RC4 2:不加密
                    switch (encryptMode) {
                        case 0:
                            // In RSA mode the server's public key arrives as a separate frame,
                            // read directly without a timer or decryption.
                            byte[] byteRcaKey = readResponseData();
                            int rsaKeysizeLength = parseSizeLength(byteRcaKey[0]);
                            int rsaKeydataLength = parseLength(byteRcaKey, 0, rsaKeysizeLength);
                            
                            Packet rasPacket = new Packet(byteRcaKey, rsaKeysizeLength, rsaKeydataLength);
                            byte[] rsaKeyBody = rasPacket.getBody();

                            
                            // The key body holds n and then e, each prefixed with a length header
                            // in the same format as a frame.
                            int nSizeLength = parseSizeLength(rsaKeyBody[0]);   
                            int nLength = parseLength(rsaKeyBody, 0, nSizeLength);   
                            
                            
                            if (nLength > 0) {
                                bN = new byte[nLength];
                                System.arraycopy(rsaKeyBody, 0 + nSizeLength, bN, 0, nLength); 
                                PushUtils.logHexBytes("rsakey n", bN);
                            }
                            
                            // e begins right after n's header and bytes. For example, a 1-byte
                            // header with nLength 128 puts e's header at offset 129.
                            int eOffSet = nSizeLength + nLength;
                            int eSizeLength = parseSizeLength(rsaKeyBody[eOffSet]);
                            int eLength = parseLength(rsaKeyBody, eOffSet, eSizeLength);
                            
                            if (eLength > 0) {
                                bE = new byte[eLength];
                                System.arraycopy(rsaKeyBody, eOffSet + eSizeLength, bE, 0, eLength);
                                PushUtils.logHexBytes("rsakey e", bE);
                            }


                            // The RC4 key goes out RSA-encrypted, and success sets status 2, which
                            // turns on encryption for later packets.
                            if (performRc4Handshake(bN, bE)) {
                                cipherReady = 1;
                                cipherStatus = 2;
                            } else{
                                cipherStatus = 0;
                            }
                            break;
                        case 1:
                            // bN and bE are still null in this mode, so performRc4Handshake sends
                            // the generated RC4 key without RSA encryption, and success sets
                            // status 3.
                            if (performRc4Handshake(bN, bE)) {
                                // 准备就绪
                                cipherReady = 1;
                                // 开启
                                cipherStatus = 3;
                            } else{
                                cipherStatus = 0;
                            }
                            break;
                        // Mode 2 leaves cipherStatus at 1, so sendMessage and parseMessage do not
                        // apply RC4.
                        case 2:                      
                            cipherReady = 0;
                            break;
                        default:
                            break;
                    }
	            }
	            break;
	        default:
	            break;
	    }
	    // Runs for every message type, so it catches both the incompatible-protocol case and a
	    // failed key send.
	    if (cipherStatus == 0) {
	        // 握手失败
	        throw new IOException("handshake failed");
	    }
	}
	
	/**
	 * 连接建立分两步：
	 * 1）发送握手包，进行版本匹配和加密算法协商；
	 * 2）建立RC4握手（此过程为1）步骤的子过程），发送RC4密钥，此过程之后，
	 * 如果使用到密文协议，则报体会进行加密
	 * @throws PushException
	 * @throws IOException
	 */
	@SneakyThrows
	private void handshake() {
		// Status 1 keeps the version and RC4 messages unencrypted until handleMessage decides the
		// final mode. @SneakyThrows lets the rethrown checked exceptions pass through without a
		// throws clause.
		cipherStatus = 1;
 
		try {
			byte[] responseData = null;
			netStats.markStateVersion(this.connectMode);

			responseData = exchangeVersion();
			
			if (responseData != null && responseData.length > 0) {
				netStats.markStateKey(this.connectMode);
				// 处理协商结果
                processHandshakeReply(responseData);
                Logger.logDebug("握手成功");
                
                netStats.markStateMsg(this.connectMode);
			} else {
				Logger.logCritical("handshake responseData Null");
			}
			
		} catch (PushException e) {
			throw e;
		} catch (Exception e) {
			// Anything other than PushException, including IOException, is wrapped in a new
			// IOException prefixed with "HandShakeException".
			throw new IOException("HandShakeException: " + e.getMessage());
		} 
	}

	/**
	 * 发送版本握手包
	 * @return 协商结果数据
	 * @throws PushException
	 * @throws IOException
	 */
	private byte[] exchangeVersion() throws PushException, IOException {
		// Sends the VersionMessage packet with the normal timeout and returns the raw reply frame.
		byte[] responseData;
		VersionMessage versionMessage = new VersionMessage();
		Logger.logDebug("握手发送版本::" + versionMessage);
		
		responseData = sendRawMessage(versionMessage.toPacket(context));
		
		return responseData;
	}

	/**
	 * 处理协商结果消息
	 * @param responseData
	 * @throws PushException
	 * @throws IOException
	 */
	private void processHandshakeReply(byte[] responseData) throws PushException, IOException {
		// The reply is parsed here without parseMessage, so it is never decrypted. At this point
		// cipherStatus is still 1 anyway.
		int sizeLength = parseSizeLength(responseData[0]);
		int dataLength = parseLength(responseData, 0, sizeLength);
		Packet message = new Packet(responseData, sizeLength, dataLength);
		
		handleMessage(message);
	}

	/**
	 * 解析二进制数据包装到int
	 * @param data
	 * @param offset
	 * @param len
	 * @return 解析出的长度
	 */
	private int parseLength(byte[] data, int offset, int len){
		// The first byte contributes only its low 6 bits, since its top 2 bits hold the header
		// size. Each following byte is shifted in big-endian. With one header byte the maximum is
		// 63; with four it is 2^30 - 1.
		int result = 0;
		for (int i = offset; i < offset + len; i++) {
			if (i == offset) {
				result = data[i] & 0x3f;
			} else {
				result = result << 8 | (data[i] & 0xff);
			}
		}
		return result;
	}

	/**
	 * handshake参数2：rc4Message,公钥密码
	 * @throws PushException 
	 * @throws IOException 
	 */
	private boolean performRc4Handshake(byte[] n, byte[] e) throws PushException, IOException {
	    // RC4 握手消息
	    this.rc4Key = CipherUtil.generateRc4Key();

	    // A fresh key is generated on every call and stored before sending, so the key the server
	    // receives matches the one used for later encryption.
	    byte[] key = this.rc4Key;
        // Both RSA components must be present to wrap the key; otherwise the bytes from
        // generateRc4Key are sent as they are.
        if (n != null && e != null) {
            PublicKey publicKey = CipherUtil.createPublicKey(n, e);
            byte[] secretKey = CipherUtil.rsaEncrypt(
                    this.rc4Key, publicKey);
            key = secretKey;
            PushUtils.logHexBytes("rc4key", key);
        }

        
        RC4Message rc4Message = new RC4Message(key);
	    
	    Logger.logDebug("握手发送RC4码::" + rc4Message);
	    
	    Packet packet = rc4Message.toPacket();
	    PushUtils.logHexBytes("握手发送RC4码:", packet.getBytes());
	    
	    // Any non-null reply counts as success; its content is not inspected.
	    byte[] responseData = sendRawMessage(packet);
        if (responseData == null) {
            Logger.logCritical("send rc4key Err!");
            return false;
        }
        Logger.logDebug("接收到消息::rc4key ok");
        return true;
    }
	
//======================================= 加密/解密 =============================================
	
	/**
	 * 对于加密包，需要加密后放入数据包
	 * @param message
	 */
	private void encryptPacket(Packet message){
		// Applies RC4 to the payload and copies the result over getBytes starting at
		// getDataOffset, but only when payload length plus offset equals that array's length;
		// otherwise nothing is copied.
		byte[] data = message.getPayload();
		byte[] key = this.rc4Key;
        data = CipherUtil.rc4Encrypt(data, key);
        int offset = message.getDataOffset();
        byte[] buffer = message.getBytes();
        // For example, with a 2-byte header and a 258-byte payload, the buffer must be exactly 260
        // bytes for the copy to happen.
        if (buffer.length == data.length + offset){
        	System.arraycopy(data, 0, buffer, offset, data.length);
        }
	}
	
	/**
	 * 对于接收到的加密包，需要先将数据解密
	 * @param message
	 */
	private void decryptPacket(Packet message){
		// Mirrors encryptPacket with rc4Decrypt and applies the same length check before copying.
		byte[] data = message.getPayload();
		byte[] key = this.rc4Key;
		data = CipherUtil.rc4Decrypt(data, key);
        int offset = message.getDataOffset();
        byte[] buffer = message.getBytes();
        if (buffer.length == data.length + offset){
        	System.arraycopy(data, 0, buffer, offset, data.length);
        }
	}
	
//============================================= TimeoutTask ===============================================

	private Timer createTimeoutTimer() {
        // Schedules a TimeoutTask holding this manager to run once, 15 seconds later. A scheduling
        // failure is logged and rethrown.
        Timer timer = null;
        try {
            timer = new Timer();
            timer.schedule(new TimeoutTask(this), TIMEOUT_PERIOD);
        } catch (Exception e){
        	Logger.logCritical("timeOutTimer error");
            throw e;
        }
        return timer;
    }
	
    /**
     * A null timer is ignored, since sendRawMessage's finally may run before the timer was
     * assigned.
     */
    private void cancelTimer(Timer timer) {
        Logger.logVerbose("cancelTimer");
        if (timer != null) {
            timer.cancel();
        }
    }

//===================================== 辅助 =============================================
	
    /**
     * isIpAddress:判断连接ip是否属于正常ip格式
     *
     * @param host
     * @return true 正常
     */
    private boolean isIpAddress(String host) {
        String ip = host.trim();
        boolean b = ip.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        if (b) {
            String[] split = ip.split("\\.");
            boolean iptrue = true;
            // Each octet is compared with 255 using >=, so 255 itself makes the result false.
            if (Integer.parseInt(split[0]) >= 255
                    || Integer.parseInt(split[1]) >= 255
                    || Integer.parseInt(split[2]) >= 255
                    || Integer.parseInt(split[3]) >= 255) {
                iptrue = false;
            }
            return iptrue;
        }
        return false;
    }
    
	/**
	 * getSocket：获取当前socket.
	 * @return 当前socket
	 */
	public Socket getSocket(){
		// Returns the live socket or null, with no copy made.
		return socket;
	}
	
	/**
	 * parseSizeLength:(解析长度字节数).
	 * @param firstByte
	 * @return 长度字节数
	 */
	private int parseSizeLength(byte firstByte){
		// Maps the top two bits of the first byte, 00 to 11, to a header size of 1 to 4 bytes. For
		// example, 0xC5 gives 3 + 1 = 4.
		return ((firstByte&0xc0)>>6&0x03)+1;
	}
}
