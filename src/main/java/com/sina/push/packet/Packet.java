package com.sina.push.packet;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * One frame of the push socket: LEN | TYPE (1 byte) | BODY. LEN is variable: the top two bits of
 * its first byte give the number of length bytes less one, the rest is the big-endian value (the
 * size of TYPE and BODY). Strings in a body are written the same way: length, then the bytes.
 */
public class Packet {

	private final byte[] bytes;
	private final int sizeLength;
	private final int dataLength;

	/** A frame as read from the socket. */
	public Packet(byte[] frame, int sizeLength, int dataLength) {
		// The array is kept as given, not copied, so deciphering it in place changes what getBody
		// returns.
		this.bytes = frame;
		this.sizeLength = sizeLength;
		this.dataLength = dataLength;
	}

	/** A frame to send. */
	public Packet(int type, byte[] body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// LEN counts TYPE plus BODY, hence the + 1.
		writeLength(out, body.length + 1);
		out.write(type);
		out.write(body, 0, body.length);
		this.bytes = out.toByteArray();
		// LEN occupies however many bytes writeLength chose: the total less the body and the type
		// byte.
		this.sizeLength = bytes.length - body.length - 1;
		this.dataLength = body.length + 1;
	}

	public int getMsgType() {
		// & 0xff yields the type as 0..255.
		return bytes[sizeLength] & 0xff;
	}

	public int getType() {
		return getMsgType();
	}

	public String getPacketId() {
		return String.valueOf(getMsgType());
	}

	/** The body after the type byte, read from the frame as it now stands (decrypted). */
	public byte[] getBody() {
		// Reads no further than the array holds, even when the declared length is larger; an empty
		// body gives an empty array.
		byte[] body = new byte[Math.min(dataLength, bytes.length - sizeLength) - 1];
		System.arraycopy(bytes, sizeLength + 1, body, 0, body.length);
		return body;
	}

	/** Where the enciphered part of the frame starts: after LEN and TYPE. */
	public int getDataOffset() {
		return sizeLength + 1;
	}

	public byte[] getPayload() {
		return getBody();
	}

	public byte[] getBytes() {
		return bytes;
	}

	static void writeLength(ByteArrayOutputStream out, int n) {
		// 1 to 4 bytes, with at most 30 value bits (0x3FFFFFFF). For example, 300 needs 2 bytes
		// and is written as 0x41 0x2C.
		int size = n < 0x40 ? 1 : n < 0x4000 ? 2 : n < 0x400000 ? 3 : 4;
		for (int i = size - 1; i >= 0; i--) {
			int b = (n >> (8 * i)) & 0xff;
			// Only the first byte carries the size tag in its top two bits, beside its low six
			// value bits.
			out.write(i == size - 1 ? (b & 0x3f) | ((size - 1) << 6) : b);
		}
	}

	/** Writes the fields of a body in order. */
	public static class Body {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		public Body u8(int v) {
			out.write(v);
			return this;
		}

		public Body u16(int v) {
			// Big-endian, high byte first; out.write keeps only the low 8 bits of each argument.
			return u8(v >> 8).u8(v);
		}

		public Body u32(long v) {
			// Two u16 halves, high half first; bits above 32 are dropped.
			return u16((int) (v >> 16)).u16((int) v);
		}

		public Body bytes(byte[] data) {
			// null is written as an empty field, a single length byte 0.
			byte[] d = data == null ? new byte[0] : data;
			writeLength(out, d.length);
			out.write(d, 0, d.length);
			return this;
		}

		public Body str(String s) {
			// The prefix counts UTF-8 bytes, not chars: "é" counts as 2.
			return bytes(s == null ? null : s.getBytes(Charset.forName("UTF-8")));
		}

		public Packet toPacket(int type) {
			// Frames the bytes written so far; the Body can still grow afterwards.
			return new Packet(type, out.toByteArray());
		}
	}
}
