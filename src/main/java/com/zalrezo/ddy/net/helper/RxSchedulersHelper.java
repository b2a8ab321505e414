/*
 * Supplies a Flowable transformer that replaces each ResponseBody with its whole content decoded
 * as UTF-8. It changes no schedulers; the upload methods apply it before their own thread switches
 * and then ignore the string.
 */
package com.zalrezo.ddy.net.helper;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import org.reactivestreams.Publisher;

/**
 * 网络响应转换工具类
 */
public class RxSchedulersHelper {
    /*
     * 将 ResponseBody 读取为 UTF-8 字符串
     */
    public static FlowableTransformer<ResponseBody, String> io_main() {
        return new FlowableTransformer<ResponseBody, String>() {
            @Override
            public Publisher<String> apply(Flowable<ResponseBody> upstream) {
                return upstream .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        // 先读取流的内容
                        BufferedSource source = Okio.buffer(responseBody.source());
                        try {
                            // readUtf8 reads to the end of the stream. The finally block closes
                            // the source even if reading or decoding throws.
                            return source.readUtf8(); // 读取流的内容为字符串
                        } finally {
                            source.close(); // 确保关闭资源
                        }
                    }
                });
            }
        };
    }
}
