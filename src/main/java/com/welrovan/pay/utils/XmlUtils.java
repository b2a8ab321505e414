/*
 * Turns a flat XML reply into a map from element name to trimmed text, skipping root and xml
 * wrapper elements as keys; e.g. <xml><code>0</code></xml> gives {code=0}.
 */
package com.welrovan.pay.utils;

import android.util.Xml;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtils {
	private static String errorMessage = "Problem parsing API response";

	@SuppressWarnings("rawtypes")
	public static HashMap parse(String xml) throws Exception {
		HashMap hashMap = new HashMap();
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(new StringReader(xml));
			int eventType = pullParser.getEventType();

			String tagName = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						// 根节点 root / xml 不作为键
						if (pullParser.getName().equals("root")
								|| pullParser.getName().equals("xml")) {
						} else {
							tagName = pullParser.getName().trim();
						}
						break;
					case XmlPullParser.END_TAG:
						// Clearing the name on each end tag keeps whitespace between sibling
						// elements from overwriting the last stored value.
						tagName = null;
						break;
					case XmlPullParser.TEXT:
						if (tagName != null) {
							// A repeated element name keeps only the text of its last occurrence.
							hashMap.put(tagName, pullParser.getText().trim());
						}
						break;
				}
				eventType = pullParser.next();
			}
		} catch (Exception e) {
			// Any parse failure is rethrown with the fixed message, keeping the original exception
			// as its cause.
			throw new Exception(errorMessage, e);
		}
		return hashMap;
	}
}
