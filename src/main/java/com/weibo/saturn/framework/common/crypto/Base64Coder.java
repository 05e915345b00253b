/*
 * Converts between bytes and standard Base64 text: encode packs every three input bytes into four
 * alphabet characters with '=' padding, and decode reverses this through a reverse lookup table
 * filled once in the static block.
 */
package com.weibo.saturn.framework.common.crypto;

public final class Base64Coder {

	/**
	 * The 65th entry, '=', is written by encode wherever a source byte is missing.
	 */
	private static char[] ALPHABET = 
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

	/**
	 * Every byte value not among the 64 data characters, '=' included, stays -1 so decode skips
	 * it.
	 */
	private static byte[] DECODE_TABLE = new byte[256];
	static{
		for (int i = 0; i < 256; i++) {
			DECODE_TABLE[i] = -1;
		}
		for(int i = 'A'; i <= 'Z'; i++){
			DECODE_TABLE[i] = (byte)(i - 'A');
		}
		for(int i = 'a'; i <= 'z'; i++){
			DECODE_TABLE[i] = (byte)(26 + i - 'a');
		}
		for(int i = '0'; i <= '9'; i++){
			DECODE_TABLE[i] = (byte)(52 + i - '0');
		}
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;
	}

	public static byte[] decode( byte[] data ) {
		// The size is four-character groups times three, minus one per trailing '=', so "TWE="
		// gives 3 - 1 = 2 bytes.
		byte[] out = new byte[((data.length + 3) / 4) * 3 -
							  ((data.length > 0 && data[data.length - 1] == '=') ? 1 : 0 ) -
							  ((data.length > 1 && data[data.length - 2] == '=') ? 1 : 0 )];
		int outIndex = 0;
		int inputBuffer = 0;
		int inputCount = 0;

		for(int i = 0; i < data.length; i++){
			byte b = DECODE_TABLE[0xff&data[i]];
			if( b >= 0 ){
				// Shifting past 32 bits only drops older bits that were already emitted; at most
				// 14 low bits are ever still needed.
				inputBuffer = (inputBuffer << 6) | b;
				inputCount += 6;
				if( inputCount >= 8 ){
					inputCount -= 8;
					out[outIndex++] = (byte)((inputBuffer >> inputCount) & 0xff);
				}
			}
		}

		// Skipped characters such as line breaks still count in the size estimate, so such input
		// usually ends at this exception.
		if(outIndex != out.length){
			throw new RuntimeException("miscalculated data length!");
		}
		return out;
	}

	public static char[] encode( byte[] in ) {
		int iLen = in.length;
		int oDataLen = (iLen+2)/3*4;
		char[] out = new char[oDataLen];
		int ip = 0;
		int op = 0;
		while (ip < iLen) {
			int i0 = in[ip++] & 0xff;
			boolean foo = false;
			boolean bar = false;
			int i1 = 0;
			if (ip < iLen) {
				i1 = in[ip++] & 0xff;
				foo = true;
			} else {
				i1 = 0;
			}
			int o0 = i0 << 8 | i1;
			int i2 = 0;
			if (ip < iLen) {
				i2 = in[ip++] & 0xff;
				bar = true;
			} else {
				i2 = 0;
			}
			int o1 = o0 << 8 | i2;
			// Characters are filled from last to first, six bits at a time, so the single byte
			// 0x4D yields "TQ==".
			out[op+3] = ALPHABET[bar ? (o1 & 0x3f) : 64];
			o1 >>= 6;
			out[op+2] = ALPHABET[foo ? (o1 & 0x3f) : 64];
			o1 >>= 6;
			out[op+1] = ALPHABET[o1 & 0x3f];
			o1 >>= 6;
			out[op+0] = ALPHABET[o1 & 0x3f];
			op += 4;
		}

		return out;
	}
}
