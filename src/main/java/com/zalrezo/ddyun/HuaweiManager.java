/*
 * Keeps an in-memory list of device entry strings, each a JSON-like text with phone, stream, ctrl,
 * adb, param and type fields, behind a lazily created singleton. The constructor loads saved
 * entries from the "hwdevicelist" store. If any saved entry lacks "param" or "type", it wipes the
 * store, and when nothing valid remains it seeds two default entries. Callers add entries through
 * addHuaweiDevice, which can also save them, and look up a phone id with contains.
 */
package com.zalrezo.ddyun;

import com.zalrezo.ddy.base.utils.SDUtils;

import java.util.ArrayList;
import java.util.List;

public class HuaweiManager {
    private static HuaweiManager manager = null;
    private List<String> huaweiList = new ArrayList<String>();

    private HuaweiManager() {
        // Saved entries sit under keys "1" to count, starting at 1, so a missing count reads as 0
        // and leads to the defaults below.
        int count = SDUtils.getInstance("hwdevicelist").getInt("count", 0);

        // Stored entries in an outdated format (without "param"/"type") invalidate the whole list
        String temp = "";
        for (int i = 1; i <= count; i++) {
            temp = SDUtils.getInstance("hwdevicelist").getString("" + i);
            // The check is a plain substring test on the raw text, not a parse, so any entry
            // containing both words passes.
            if (!(temp.contains("param") && temp.contains("type"))){
                clear();
                count = 0;
                break;
            }
        }
        // Reached both for an empty store and after a reset. The two defaults go only into memory
        // and are never written to the store.
        if(count < 1){
            huaweiList.add("{\"phone\":\"01A\",\"stream\":\"192.168.1.27:20001\",\"ctrl\":\"192.168.1.28:7001\",\"adb\":\"192.168.1.28:8001\",\"param\":\"192.168.1.28:8001:9001\",\"type\":2}");
            huaweiList.add("{\"phone\":\"01B\",\"stream\":\"192.168.1.28:8001\",\"ctrl\":\"192.168.1.28:7001\",\"adb\":\"192.168.1.28:8001\",\"param\":\"192.168.1.28:8001:9001\",\"type\":2}");
        }

        // After a reset count is 0, so this loop adds nothing.
        for (int i = 1; i <= count; i++) {
            huaweiList.add(SDUtils.getInstance("hwdevicelist").getString("" + i));
        }
    }

    public List<String> getHuaweiList() {
        // Returns the live field, not a copy, so caller changes are seen by contains.
        return huaweiList;
    }

    public String addHuaweiDevice(String info) {
        return addHuaweiDevice(info, false);
    }

    /**
     * The entry always goes into memory. With b true and a stored count of 2, it is saved under
     * "3" and count becomes 3.
     */
    public String addHuaweiDevice(String info, boolean b) {
        huaweiList.add(info);
        if (b) {
            int count = SDUtils.getInstance("hwdevicelist").getInt("count", 0);
            count += 1;
            SDUtils.getInstance("hwdevicelist").put("" + count, info);
            SDUtils.getInstance("hwdevicelist").put("count", count);
        }
        return info;
    }
    public boolean contains(String phoneId){

        for (String s : huaweiList) {
            // The pattern has no closing quote, so it matches by prefix: phoneId "01" matches an
            // entry whose phone is "01A".
            if (s.contains("\"phone\":\"" + phoneId)){
                return true;
            }
            
        }
        return false;
    }

    public void clear(){
        // Empties both store and list. Defaults are not re-seeded, because the constructor runs
        // only once.
        SDUtils.getInstance("hwdevicelist").clear();
        huaweiList.clear();
    }

    public static HuaweiManager getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both saw null from building two instances.
        if (manager == null) {
            synchronized (HuaweiManager.class) {
                if (manager == null) {
                    manager = new HuaweiManager();
                }
            }
        }
        return manager;
    }



}
