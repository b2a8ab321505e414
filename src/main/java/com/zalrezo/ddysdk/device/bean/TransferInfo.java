/*
 * Progress of one export: the device-side key, the local target, bytes done and total bytes.
 */
package com.zalrezo.ddysdk.device.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 文件传输进度
 */
public class TransferInfo implements NoProGuard {
    public String filePath;//云机上的路径（导出应用时为包名）
    public String localPath;//保存到本地的路径
    public long endIndex;//已传输字节数
    public long totalSize;//总字节数

    @Override
    public String toString() {
        // Prints in the form "/sdcard/a.txt|/dl/a.txt|524288/1200000".
        return filePath + "|" + localPath + "|" + endIndex + "/" + totalSize;
    }
}
