/*
 * Turns a Retrofit body parameter into an OkHttp RequestBody. String, Long and Integer values
 * become their String.valueOf text with no media type, and anything else is serialized with the
 * adapter into a UTF-8 JSON body.
 */
package com.obvolio.radar.tv.net.retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

/**
 * Convert java objects to JSON format; strings and numbers are sent as plain text.
 */
final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public RequestBody fromJson(T from) throws IOException {
        RequestBody body;
        // Only these three exact types take the plain-text path; other numbers, such as Double or
        // Short, go through the adapter as JSON.
        if (from instanceof String || from instanceof Long || from instanceof Integer) {
            body = RequestBody.create(null, String.valueOf(from));
        } else {
            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF8);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, from);
            // Closing flushes the OutputStreamWriter into the buffer; reading the buffer before
            // this step would miss bytes the writer still holds.
            jsonWriter.close();
            body = RequestBody.create(JSON_MEDIA_TYPE, buffer.readByteString());
        }

        return body;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        return fromJson(value);
    }
}
