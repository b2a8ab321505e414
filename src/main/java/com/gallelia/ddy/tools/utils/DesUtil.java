/*
 * Decrypts a string through EncryptUtils.decode, returning "" for empty input or when decoding
 * throws.
 */
package com.gallelia.ddy.tools.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.ddy.cjencrypt.EncryptUtils;

public class DesUtil {

	public static String decodeToKey(String str, Context ctx) {

		if (TextUtils.isEmpty(str))
			return "";

		try {
			String key = EncryptUtils.decode(str);

			return key;
		} catch (Exception e) {
			return "";
		}
	}
}
