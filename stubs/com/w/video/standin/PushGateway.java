/*
 * Stand-in for the push socket gateway (the push client's servers in com.sina.push, which can't be
 * had): a plain ServerSocket on 127.0.0.1 that speaks the frames the client writes and parses
 * (LEN | TYPE | BODY, see com.sina.push.packet.Packet). It answers the version step (no cipher),
 * the connect step with an aid and itself as the login gateway, the login and heartbeats, sends
 * the pushes it is given to the logged-in clients, and records what the clients send (logins,
 * heartbeats, acks, click and delete feedback). The client reaches it through
 * PushConfig.testMode and ServerConfig.serverHost/serverPort.
 */
package com.w.video.standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushGateway {

    private final ServerSocket server;
    private final int heartbeatSeconds;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final List<Socket> loggedIn = new CopyOnWriteArrayList<>();
    private final Map<String, String> aids = new ConcurrentHashMap<>();
    private final List<String> received = new ArrayList<>();

    /** A gateway on a free port that tells clients to send a heartbeat every heartbeatSeconds. */
    public PushGateway(int port, int heartbeatSeconds) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.heartbeatSeconds = heartbeatSeconds;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void start() {
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    clients.add(socket);
                    new Thread(() -> serve(socket), "push-gateway-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-gateway");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() throws IOException {
        server.close();
        dropConnections();
    }

    /** Closes every client connection, as a failing network or server would. */
    public void dropConnections() {
        for (Socket socket : clients) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
        loggedIn.clear();
    }

    /** Sends a push (type 19) to every logged-in client; wantAck asks the client to ack it. */
    public void sendPush(String msgId, String json, boolean wantAck) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeString(body, msgId);
        writeString(body, json);
        body.write(wantAck ? 1 : 0);
        for (Socket socket : loggedIn) {
            send(socket, 19, body.toByteArray());
        }
    }

    /**
     * Waits up to timeoutMs for the next record of a kind (login, heartbeat, ack, click, delete,
     * control, upload, business) and returns its value (aid or message id), or null.
     */
    public String awaitReceived(String kind, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                for (String record : received) {
                    if (record.startsWith(kind + ":")) {
                        received.remove(record);
                        return record.substring(kind.length() + 1);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    private void record(String kind, String value) {
        synchronized (received) {
            received.add(kind + ":" + value);
            received.notifyAll();
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int first = in.read();
                if (first < 0) {
                    break;
                }
                int length = first & 0x3f;
                for (int i = 0; i < (first >> 6); i++) {
                    length = length << 8 | in.readUnsignedByte();
                }
                byte[] frame = new byte[length];
                in.readFully(frame);
                handle(socket, frame[0] & 0xff, new Reader(frame));
            }
        } catch (IOException ignored) {
        } finally {
            clients.remove(socket);
            loggedIn.remove(socket);
        }
    }

    private void handle(Socket socket, int type, Reader body) throws IOException {
        switch (type) {
            case 1: // version: protocol 0, no cipher, no compression
                send(socket, 2, new byte[] {0, 0, 0, 0, 2, 0});
                break;
            case 12: { // connect: aid, device key, ...; the aid is kept per device key
                String oldAid = body.string();
                String deviceKey = body.string();
                String aid = aids.computeIfAbsent(deviceKey,
                        k -> oldAid.isEmpty() ? "aid" + (aids.size() + 1) : oldAid);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(0);
                writeString(out, aid);
                out.write(0);
                writeString(out, "127.0.0.1");
                out.write(getPort() >> 8);
                out.write(getPort());
                send(socket, 13, out.toByteArray());
                break;
            }
            case 14:
            case 28: // login: device key, app id, aid
                body.string();
                body.skip(4);
                send(socket, 15, new byte[] {0, 0});
                loggedIn.add(socket);
                record("login", body.string());
                break;
            case 16: // heartbeat: aid
                record("heartbeat", body.string());
                send(socket, 17, new byte[] {(byte) (heartbeatSeconds >> 8), (byte) heartbeatSeconds});
                break;
            case 34: // smart heartbeat: aid
                record("heartbeat", body.string());
                send(socket, 35, new byte[] {(byte) (heartbeatSeconds >> 8), (byte) heartbeatSeconds});
                break;
            case 18:
                record("ack", body.string());
                break;
            case 22: { // click feedback, answered as taken
                String msgId = body.string();
                record("click", msgId);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                writeString(out, msgId);
                out.write(0);
                send(socket, 23, out.toByteArray());
                break;
            }
            case 25:
                record("delete", body.string());
                break;
            case 26:
                record("control", body.u16() + "," + body.u16());
                break;
            case 29:
                record("upload", body.string());
                break;
            case 30:
                record("business", String.valueOf(body.bytes().length));
                break;
            default:
                record("type" + type, "");
        }
    }

    private static void send(Socket socket, int type, byte[] body) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        writeLength(frame, body.length + 1);
        frame.write(type);
        frame.write(body);
        OutputStream out = socket.getOutputStream();
        synchronized (socket) {
            out.write(frame.toByteArray());
            out.flush();
        }
    }

    private static void writeLength(ByteArrayOutputStream out, int n) {
        int size = n < 0x40 ? 1 : n < 0x4000 ? 2 : n < 0x400000 ? 3 : 4;
        for (int i = size - 1; i >= 0; i--) {
            int b = (n >> (8 * i)) & 0xff;
            out.write(i == size - 1 ? (b & 0x3f) | ((size - 1) << 6) : b);
        }
    }

    private static void writeString(ByteArrayOutputStream out, String s) throws IOException {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeLength(out, bytes.length);
        out.write(bytes);
    }

    /** Reads the fields of a client frame after its type byte. */
    private static class Reader {
        private final byte[] data;
        private int pos = 1;

        Reader(byte[] data) {
            this.data = data;
        }

        byte[] bytes() {
            int first = data[pos++] & 0xff;
            int length = first & 0x3f;
            for (int i = 0; i < (first >> 6); i++) {
                length = length << 8 | (data[pos++] & 0xff);
            }
            byte[] out = new byte[length];
            System.arraycopy(data, pos, out, 0, length);
            pos += length;
            return out;
        }

        String string() {
            return new String(bytes(), StandardCharsets.UTF_8);
        }

        int u16() {
            pos += 2;
            return (data[pos - 2] & 0xff) << 8 | (data[pos - 1] & 0xff);
        }

        void skip(int n) {
            pos += n;
        }
    }

    /** Start command: java PushGateway PORT; each line on stdin is a push JSON sent to clients. */
    public static void main(String[] args) throws Exception {
        PushGateway gateway = new PushGateway(Integer.parseInt(args[0]), 270);
        gateway.start();
        BufferedReader lines = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int n = 0;
        for (String line; (line = lines.readLine()) != null; ) {
            gateway.sendPush("m" + (++n), line, true);
        }
    }
}
