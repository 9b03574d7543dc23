/*
 * Hashes a string with a key appended, giving an MD5 hex string.
 */
package com.example.ilaw66lawyer.app;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encoder {

	/** Lower-case hex MD5 of the data followed by the key. */
	public static String encryptData(String data, String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((data + key).getBytes(StandardCharsets.UTF_8));
			// The positive BigInteger drops leading zero bytes, and %032x pads the result back to
			// 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
