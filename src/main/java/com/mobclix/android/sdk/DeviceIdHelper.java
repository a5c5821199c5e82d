/*
 * Produces a lowercase hexadecimal SHA-1 digest of the device's ANDROID_ID setting, returning null
 * when the value is absent or any step throws.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

public final class DeviceIdHelper {
	public static String getHashedAndroidId(Context context) {
		String androidId = null;
		try {
			try {
				androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			if (androidId != null) {
				return sha1Hex(androidId);
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	private static String sha1Hex(String text) {
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			// ISO-8859-1 encodes one byte per character, so text.length() equals the byte count
			// passed to update.
			md.update(text.getBytes("iso-8859-1"), 0, text.length());
			byte[] sha1hash = md.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < sha1hash.length; i++) {
				// Each digest byte gives two hex digits, e.g. 0xA5 gives nibbles 10 and 5, written
				// 'a5'; the shift and mask keep negative bytes in 0..15, and the 20-byte digest
				// becomes 40 characters.
				int nibble = (sha1hash[i]>>>4) & 0x0F;
				// high nibble first, then low nibble
				for (int half = 0; half <= 1; half++) {
					if (nibble >= 0 && nibble <= 9) {
						sb.append((char)('0' + nibble));
					} else {
						sb.append((char)('a' + (nibble-10)));
					}
					nibble = (sha1hash[i] & 0x0F);
				}
			}
			result = sb.toString();
		} catch (Exception e) {}
		return result;
	}
}
