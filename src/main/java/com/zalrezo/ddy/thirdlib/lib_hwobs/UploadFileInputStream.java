/*
 * Feeds a file to an uploader through a FileChannel and reports the running byte count after every
 * read that returns data. The single-byte read goes through the array read, which is the only
 * place the counter and listener are updated. total is captured once at construction, so if the
 * file grows afterwards, length can exceed total.
 */
package com.zalrezo.ddy.thirdlib.lib_hwobs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 上传用的文件输入流：每次读取回调已读长度；
 * 通过 FileChannel 读取，上传中被 close 时读取抛出 ClosedChannelException（HWYunManager 据此判断为取消）
 */
public class UploadFileInputStream extends InputStream {

    public interface OnReadListener {
        /**
         * @param length 已读字节数
         * @param total  文件总字节数
         */
        void onRead(long length, long total);
    }

    private final FileChannel channel;
    private final long total;
    private long length;
    private OnReadListener readListener;

    public UploadFileInputStream(File file) throws FileNotFoundException {
        channel = new FileInputStream(file).getChannel();
        total = file.length();
    }

    public void setReadListener(OnReadListener readListener) {
        this.readListener = readListener;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        // Masking turns the signed byte into 0..255, so a 0xFF byte is not confused with end of
        // stream (-1).
        return n <= 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // A zero-length request returns 0 without touching the channel, as the InputStream
        // contract requires.
        if (len == 0) {
            return 0;
        }
        // FileChannel.read returns -1 at end of file. That value is passed through unchanged and
        // never counted.
        int n = channel.read(ByteBuffer.wrap(b, off, len));
        if (n > 0) {
            length += n;
            if (readListener != null) {
                // Called on the reading thread, once per chunk, with the cumulative count.
                readListener.onRead(length, total);
            }
        }
        return n;
    }

    @Override
    public int available() throws IOException {
        // Bytes left in the channel, clamped to the int range and never negative.
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0, channel.size() - channel.position()));
    }

    @Override
    public void close() throws IOException {
        channel.close();
    }
}
