/*
 * Sends HTTP POST requests through one shared OkHttp client: form posts are either queued with a
 * callback or run blocking, and a multipart image upload carries a timestamp and a digest flag.
 * Every public call builds a Request and passes it to the same client, so all of them share its
 * timeouts.
 */
package com.obvolio.radar.tv.net.http;

import com.obvolio.radar.tv.net.support.DigestUtil;
import com.obvolio.radar.tv.net.support.OkHttpClientProvider;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHelper {

    /**
     * newBuilder keeps the provider client's connection pool and dispatcher but sets this helper's
     * own timeouts: 5 s to connect and 15 s for each read and write.
     */
    private static final OkHttpClient client = OkHttpClientProvider.getClient().newBuilder()
            .readTimeout(15L, TimeUnit.SECONDS)
            .writeTimeout(15L, TimeUnit.SECONDS)
            .connectTimeout(5L, TimeUnit.SECONDS)
            .build();
    /**
     * x-www-form-urlencoded post
     */
    private static final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded");
    private static final MediaType imageMediaType = MediaType.parse("image/*");

    /**
     * 异步Post请求
     *
     * @param contentType 内容类型
     * @param url         地址
     * @param content     内容
     * @param cb          回调
     */
    public static void post(MediaType contentType, String url, String content, Callback cb) {
        RequestBody body = RequestBody.create(contentType, content);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // enqueue returns at once; cb runs on an OkHttp worker thread, not on the caller's thread,
        // and receives both network failures and responses of any HTTP status.
        client.newCall(request).enqueue(cb);
    }

    /**
     * 异步提交表单，x-www-form-urlencoded
     *
     * @param url     地址
     * @param content 内容
     * @param cb      回调
     */
    public static void postForm(String url, String content, Callback cb) {
        post(formMediaType, url, content, cb);
    }

    private static Response executePost(MediaType contentType, String url, String content) throws IOException {
        RequestBody body = RequestBody.create(contentType, content);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // execute blocks the calling thread until the reply headers arrive, so it must not run on
        // the Android main thread; the caller owns the returned Response and has to close it.
        return client.newCall(request).execute();
    }

    /**
     * 同步提交表单，x-www-form-urlencoded
     *
     * @param url     地址
     * @param content 内容
     * @return 响应
     * @throws IOException 请求失败
     */
    public static Response executeForm(String url, String content) throws IOException {
        return executePost(formMediaType, url, content);
    }

    /**
     * 上传文件
     *
     * @param url      地址
     * @param filePath 文件路径
     * @param fileExt  文件扩展名
     * @param fileName 文件名称
     * @param cb       回调
     */
    public static void uploadFile(String url, String filePath, String fileExt, String fileName, Callback cb) {
        // Seconds since the epoch, as text, shared by the time and flag parts.
        String timestamp = "" + System.currentTimeMillis() / 1000;
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("fileExt", "." + fileExt)
                .addFormDataPart("time", timestamp)
                .addFormDataPart("flag", DigestUtil.digest("YOUR_APP_KEY" + timestamp))
                .addFormDataPart("fileData", fileName, RequestBody.create(imageMediaType, new File(filePath)))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(cb);
    }
}
