/*
 * Retrofit converter that reads the whole response body as a UTF-8 string and hands it to
 * JsonUtil.parsData, along with the target type given at construction.
 */
package com.zalrezo.ddy.net.converter;

import com.zalrezo.ddy.base.utils.JsonUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

public class LoadResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private Type type;

    LoadResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        BufferedSource bufferedSource = Okio.buffer(value.source());
        String json = bufferedSource.readUtf8();
        bufferedSource.close();

        try {
            return JsonUtil.parsData(json, type);
        } finally {
            // The body is closed in finally, so it is released even when parsing throws.
            value.close();
        }
    }
}
