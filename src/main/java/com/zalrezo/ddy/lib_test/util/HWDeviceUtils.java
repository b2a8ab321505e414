package com.zalrezo.ddy.lib_test.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.ddy.base.util.FileIOUtils;
import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.util.ZipUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HWDeviceUtils {

	/**
	 * Filled only by analyseText.
	 */
	private static Map<String, Data> mDatas;  // 设备数据映射  ws://ip:port > Data
	/**
	 * Set and cleared under the class lock in tryInitByWeb; a load that finds it set gives up at
	 * once and returns false.
	 */
	private static boolean mIsUpdating;

	/**
	 * 设备属性数据
	 */
	public static class Data {
		public String PhoneID;
		public String PhoneIMEI;
		public String LocalIp;
		public int AdbPort;
		public String DeviceIp;
		public int DevicePort;
		public String StreamIp;
		public int StreamPort;
		public String StreamParam;   // 推流参数
		public String PhoneNodeId;   // 设备节点
		public int DeviceTcpPort;    // 设备的TCP控制端口
		private final int MAX_GROUP_NUM = 100;
		/**
		 * getTcpStreamUrl uses StreamPort as is when this is set, otherwise StreamPort + 10000.
		 */
		public boolean bOrgPort;   // 推流端口是否原始端口(否则端口+10000)
		public int DeviceType = 1;  // 设备类型

		@Override
		public String toString() {
			return "PhoneID:" + PhoneID + ",PhoneIMEI:" + PhoneIMEI + ",LocalIp:" + LocalIp +
					",AdbPort:" + AdbPort + ",DeviceIp:" + DeviceIp + ",DevicePort:" + DevicePort +
					",DeviceTcpPort:" + DeviceTcpPort + ",StreamIp:" + StreamIp + ",StreamPort:" + StreamPort;
		}

		public String toStringByJson() {
			StringBuilder data = new StringBuilder();
			data.append("{")
					.append("\"phone\":\"" + getPhoneID() + "\"")
					.append(",\"stream\":\"" + getTcpStreamUrl() + "\"")
					.append(",\"ctrl\":\"" + getTcpControlUrl() + "\"")
					.append(",\"adb\":\"" + getAdbInfo() + "\"")
					.append(",\"param\":\"" + getStreamParam() + "\"")
					.append(",\"type\":" + DeviceType)
					.append("}");
			return data.toString();
		}

		public String getPhoneID() {
			String phone;
			if (TextUtils.isEmpty(PhoneID))
				phone = "0";
			else {
				// Drops everything up to and including the first dash, so "Phone-001-002" yields
				// "001-002"; an empty or null PhoneID yields "0".
				phone = PhoneID.substring(PhoneID.indexOf("-") + 1);  // e.g. Phone-001-002
			}
			return phone;
		}

		public String getPhoneIMEI() {
			return PhoneIMEI;
		}

		// 获取设备属于的群控组
		public int getPhoneGroup() {
			String phone = getPhoneID();
			int dash = phone.indexOf("-");
			// The group is the number before the next dash, plus one: "001-002" gives 1 + 1 = 2.
			// With no dash the last two characters are dropped, so "0305" gives 3 + 1 = 4.
			int phoneNum = Integer.valueOf(phone.substring(0, dash >= 0 ? dash : phone.length() - 2));
			return (phoneNum + 1);
		}

		public String getAdbInfo() {
			return LocalIp + ":" + AdbPort;
		}

		public String getTcpStreamUrl() {
			// Example: StreamPort 5000 gives port 15000 unless bOrgPort is set.
			return "" + StreamIp + ":" + (bOrgPort ? StreamPort : StreamPort + 10000);
		}

		public String getTcpControlUrl() {
			// toStringByJson writes this null as the text "null" inside quotes.
			return (DeviceTcpPort == 0) ? null : DeviceIp + ":" + DeviceTcpPort;
		}

		public String getStreamParam() {
			// Without an explicit StreamParam, falls back to LocalIp:DevicePort.
			return TextUtils.isEmpty(StreamParam) ? (LocalIp + ":" + DevicePort) : StreamParam;
		}
	}

	static {
		mDatas = new HashMap<>();
		mIsUpdating = false;
	}

	private static void analyseText(String thText)
	{
		synchronized (mDatas) {
			// The table is emptied before parsing, so a lookup during the parse can see it partly
			// filled, and a listing with no usable lines leaves it empty.
			mDatas.clear();
		}
		String[] arrList = thText.split("\r\n");
		for(String item : arrList) {
			if (item.startsWith("Phone-")) {
				// Empty fields are dropped before trimming, so runs of tabs collapse, but a field
				// of only spaces stays as an empty string and still takes a position.
				String[] arrParam = item.split("\t");
				List<String> listParam = new ArrayList<>();
				for (String param : arrParam) {
					if (!param.isEmpty()) {
						param = param.trim();
						listParam.add(param);
					}
				}
				// Positions 0, 1 and 3 to 8 are required and position 2 is read by nothing; 9 is
				// the node id and 10 the TCP control port, each optional. A non-numeric port
				// throws NumberFormatException out of this method.
				if (listParam.size() >= 9) {
					final Data data = new Data();
					data.PhoneID = listParam.get(0);
					data.PhoneIMEI = listParam.get(1);
					data.LocalIp = listParam.get(3);
					data.AdbPort = Integer.valueOf(listParam.get(4));
					data.DeviceIp = listParam.get(5);
					data.DevicePort = Integer.valueOf(listParam.get(6));
					data.StreamIp = listParam.get(7);
					data.StreamPort = Integer.valueOf(listParam.get(8));
					if (listParam.size() > 9)
						data.PhoneNodeId = listParam.get(9);
					if (listParam.size() > 10)
						data.DeviceTcpPort = Integer.valueOf(listParam.get(10));
					synchronized (mDatas) {
						String ip = "ws://" + data.DeviceIp + ":" + data.DevicePort;
						if (mDatas.containsKey(ip)) {
							LogUtils.eTag("HWDeviceUtils", "prev data: " + mDatas.get(ip), "repeat data: " + data);
						}
						// A duplicate key is logged and then overwritten, so the later line wins.
						mDatas.put(ip, data);
					}
				} else {
					LogUtils.eTag("HWDeviceUtils", "cannot analyse:" + item);
				}
			}
		}
	}

	// 从web加载设备数据
	private static boolean tryInitByWeb(Context context, boolean bForce, boolean bNoticeForce) {
		// Checking and setting the flag in one locked block keeps two threads from both starting a
		// load.
		synchronized (HWDeviceUtils.class) {
			if (mIsUpdating)
				return false;
			mIsUpdating = true;
		}

		final String filePath = context.getApplicationContext().getFilesDir().getAbsolutePath();
		final String txtPath = filePath + "/mobileinfo.txt";
		// The cached file is parsed only while the table is empty; bForce or a missing file sends
		// control to the download branch.
		if (!bForce && FileUtils.isFileExists(txtPath)) {
			if (mDatas.isEmpty()) {
				try {
					String infoData = FileIOUtils.readFile2String(txtPath);
					LogUtils.iTag("HWDeviceUtils", txtPath);
					analyseText(infoData);
				} catch (Exception e) {
					LogUtils.eTag("HWDeviceUtils", e.getMessage());
				} catch (Error e) {
					LogUtils.eTag("HWDeviceUtils", e.getMessage());
				}
			}
		} else {
			OkHttpClient client = new OkHttpClient();
			Request request = new Request.Builder()
					.url("http://storage.example/DevOps/App/mobileinfo.zip")
					.build();
			Call call = client.newCall(request);
			try {
				// execute() blocks this thread until the reply arrives; tryInit runs this method
				// on its own thread.
				Response response = call.execute();
				final String zipPath = filePath + "/mobileinfo.zip";
				if (response.isSuccessful() && FileIOUtils.writeFileFromIS(zipPath, response.body().byteStream())) {
					// Deleting the old text first means a stale listing cannot be parsed if the
					// zip lacks a fresh one.
					FileUtils.delete(txtPath);
					ZipUtils.unzipFile(zipPath, filePath);
					String infoData = FileIOUtils.readFile2String(txtPath);
					if (null != infoData) {
						analyseText(infoData);
					}
				}
			} catch (Exception e) {
				LogUtils.eTag("HWDeviceUtils", e.getMessage());
			}
		}

		synchronized (HWDeviceUtils.class) {
			// The flag is cleared on every path, including after a caught exception, so later
			// calls can load again.
			mIsUpdating = false;
		}
		boolean success = !mDatas.isEmpty();
		// The toast reports only whether the table is non-empty, which an earlier load can satisfy
		// even when this one failed.
		if (bNoticeForce)
			ToastUtils.showShort("更新设备编号" + (success ? "成功" : "失败"));
		return !mDatas.isEmpty();
	}

	public static boolean tryInit(final Context context, final boolean bForce, final boolean bNoticeForce) {
		// A new thread per call; the result of tryInitByWeb is discarded, and the returned true
		// only means the thread was started.
		new Thread(new Runnable() {
			@Override
			public void run() {
				tryInitByWeb(context, bForce, bNoticeForce);
			}
		}).start();

		return true;
	}

	// 通过Tcp流地址或Tcp控制地址，查询设备信息
	public static Data getData(Context context, String tcpUrl) {
		tryInit(context, false, false);
		synchronized (mDatas) {
            if (mDatas.containsKey(tcpUrl)) {
				return mDatas.get(tcpUrl);
            }
        }
		return null;
	}

	// 通过设备编号，查询设备信息
	public static Data getDataByPhoneId(Context context, String phoneid) {
		tryInit(context, false, false);
		Data data;
		synchronized (mDatas) {
			for (Iterator<Map.Entry<String, Data>> iterator = mDatas.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<String, Data> entry = iterator.next();
				data = entry.getValue();
				// phoneid is compared with the dash-stripped form, e.g. "001-002" rather than
				// "Phone-001-002"; among equal IDs the first in HashMap order wins.
				if (data.getPhoneID().equals(phoneid)) {
					return data;
				}
			}
		}
		return null;
	}

	// 通过设备IMEI，查询设备编号
	public static String getPhoneId(String imeis) {
		// Starts no load. Each comma-separated IMEI adds the first matching phone ID plus a comma,
		// so "a,b" with both known gives "001,002,"; unknown IMEIs are skipped and no match at all
		// gives "".
		String result = "";
		String[] arrImeis = imeis.split(",");
		synchronized (mDatas) {
			for (String imei : arrImeis) {
				for (Iterator<Map.Entry<String, Data>> iterator = mDatas.entrySet().iterator(); iterator.hasNext();) {
					Map.Entry<String, Data> entry = iterator.next();
					Data data = entry.getValue();
					if (imei.equals(data.PhoneIMEI)) {
						result += data.getPhoneID() + ",";
						break;
					}
				}
			}
		}
		return result;
	}

	// 查询设备所在群控组的所有设备IMEI
	public static String getGroupDeviceCodes(Context context, String phoneid) {
		// May start a background load through getDataByPhoneId; returns "" while the phone is not
		// yet in the table.
		Data thisData = getDataByPhoneId(context, phoneid);
		if (null == thisData) {
			return "";
		}
		String phoneCodes = "";
		synchronized (mDatas) {
			for (Iterator<Map.Entry<String, Data>> iterator = mDatas.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<String, Data> entry = iterator.next();
				Data data = entry.getValue();
				// The target device itself matches and is included in the list.
				if (data.getPhoneGroup() == thisData.getPhoneGroup()) {
					phoneCodes += data.getPhoneIMEI() + ",";
				}
			}
		}
		if (!phoneCodes.isEmpty()) {
			// Strips the trailing comma, unlike getPhoneId.
			phoneCodes = phoneCodes.substring(0, phoneCodes.length() - 1);
		}
		return phoneCodes;
	}

}
