/*
 * Looks up a location for an IP address in the background and keeps the result in a static string.
 * init(ip) starts a thread that POSTs a form body to an IP-lookup endpoint through getResult and
 * parses the JSON into AddressInfo. It then stores region, city and ISP joined without separators.
 * Until a lookup succeeds, getAddress returns "". decodeUnicode is a separate helper that turns
 * backslash escapes in a string into characters.
 */
package com.gallelia.ddy.tools.utils;

import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddy.base.utils.JsonUtil;
import com.gallelia.ddy.bean.AddressInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class AddressUtils {

	/**
	 * Written only by a successful lookup; a failed or rate-limited call leaves the previous
	 * value.
	 */
	private static String address = "";

	public static void init(String ip){
		// Runs off the calling thread because getResult blocks on network I/O for up to two
		// 2-second timeouts.
		new Thread(new Runnable() {
			@Override
			public void run() {
                LogUtils.iTag("AddressUtils",ip);
				init("ip="+ip+"&accessKey=public","utf-8");
			}
		}).start();
	}

	public static void init(String ip, String encode) {
		try {
			String str = "http://ip.taobao.com/outGetIpInfo";
			String result = getResult(str,ip,encode);
            LogUtils.iTag("AddressUtils",result);
            // A null or empty reply, or one containing the rate-limit message, ends the lookup
            // without changing the address.
            if (StringUtils.isEmpty(result) || result.contains("the request over max qps for user")){
                return;
            }
			AddressInfo addressInfo = JsonUtil.parsData(result, AddressInfo.class);
			// A response without an ISP counts as a failure, even if region and city are present.
			if(addressInfo == null || addressInfo.getData() == null || StringUtils.isEmpty(addressInfo.getData().getIsp())){
				return;
			}
			AddressInfo.DataBean dataBean = addressInfo.getData();
			if(dataBean !=null){
				// The parts are joined without separators; a null part becomes the text "null".
				address = dataBean.getRegion()+dataBean.getCity()+dataBean.getIsp();
			}
		} catch (Exception e) {}
	}

	public static String getAddress(){
		return address;
	}

	/**
	 * Sends param as the POST body and returns the response lines joined without newlines. Any
	 * IOException gives null, and the connection is always disconnected in finally.
	 */
	private static String getResult(String connUrl,String param,String encode){
		HttpURLConnection httpUrlConnection = null;
		URL url = null;
		DataOutputStream dos = null;
		BufferedReader reader = null;
		try {
			url = new URL(connUrl);
			httpUrlConnection = (HttpURLConnection) url.openConnection();

			httpUrlConnection.setConnectTimeout(2000); //连接超时，单位毫秒
			httpUrlConnection.setReadTimeout(2000); //读取超时，单位毫秒

			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.setUseCaches(false);
			httpUrlConnection.connect();

			// 发送请求参数
			dos = new DataOutputStream(httpUrlConnection.getOutputStream());
			dos.writeBytes(param);
			dos.flush();
			dos.close();
			// 获取返回结果
			//将二进制流转为String
			reader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream(),encode));
			String readerLine;
			StringBuffer resultBuffer = new StringBuffer();
			while ( (readerLine = reader.readLine()) != null ) {
				resultBuffer.append(readerLine);
			}
			reader.close();
			reader = null;
			return resultBuffer.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}
		return null;
	}

	public static String decodeUnicode(String theString) {
		char aChar;
		int len = theString.length();
		StringBuffer outBuffer = new StringBuffer(len);
		for (int x = 0; x < len; ) {
			aChar = theString.charAt(x++);
			if (aChar == '\\') {
				aChar = theString.charAt(x++);
				if (aChar == 'u') {
					// Read the xxxx
					int value = 0;
					for (int i = 0; i < 4; i++) {
						aChar = theString.charAt(x++);
						switch (aChar) {
							case '0':
							case '1':
							case '2':
							case '3':
							case '4':
							case '5':
							case '6':
							case '7':
							case '8':
							case '9':
								value = (value << 4) + aChar - '0';
								break;
							case 'a':
							case 'b':
							case 'c':
							case 'd':
							case 'e':
							case 'f':
								value = (value << 4) + 10 + aChar - 'a';
								break;
							case 'A':
							case 'B':
							case 'C':
							case 'D':
							case 'E':
							case 'F':
								value = (value << 4) + 10 + aChar - 'A';
								break;
							default:
								throw new IllegalArgumentException(
										"Malformed      encoding.");
						}
					}
					outBuffer.append((char) value);
				} else {
					if (aChar == 't')
						aChar = '\t';
					else if (aChar == 'r')
						aChar = '\r';
					else if (aChar == 'n')
						aChar = '\n';
					else if (aChar == 'f')
						aChar = '\f';
					outBuffer.append(aChar);
				}
			} else {
				outBuffer.append(aChar);
			}
		}
		return outBuffer.toString();
	}
}
