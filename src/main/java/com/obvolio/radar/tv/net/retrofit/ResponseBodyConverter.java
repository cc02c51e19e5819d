/*
 * Reads a response body with Gson's reader settings and the adapter for the declared return type.
 * The body is closed afterwards even when parsing throws, which releases the underlying
 * connection.
 */
package com.obvolio.radar.tv.net.retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    ResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        T t = readBody(value);
        return t;
    }

    public T readBody(ResponseBody value) throws IOException {
        // charStream decodes with the charset from the Content-Type header and falls back to
        // UTF-8.
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
