package com.evvavia.MyUJSapp;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's credentials for the service: every request carries consval|code|encval(...), which the
 * service recomputes with the same key.
 */
public class validate {
	public String consval = "UJSMOB";
	public String keyvalue = "ujs-mobile-key-2015";

	/** HMAC-SHA256 of "consval|code" under keyvalue, in lower-case hex. */
	public static String encval(String consval, String keyvalue, String code) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(keyvalue.getBytes("UTF-8"), "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal((consval + "|" + code).getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
