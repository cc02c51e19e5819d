/*
 * Declares the app's server calls as a Retrofit interface and builds the single cached
 * implementation that sends them. Every endpoint except uploadFile posts a form to the base URL's
 * root, with a method field naming the server operation, and returns an RxJava Observable.
 * ServiceHolder wires Retrofit to the Gson converters, to an OkHttp client derived from the shared
 * provider client, and to an interceptor that rewrites each outgoing body through signRequest.
 * Form bodies gain common device fields plus a sign field, while multipart bodies gain time, flag,
 * token and platform parts instead.
 */
package com.obvolio.radar.tv.net.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ActivateDeviceResponse;
import com.obvolio.radar.tv.bean.CheckCashOutResponse;
import com.obvolio.radar.tv.bean.ConversationResponse;
import com.obvolio.radar.tv.bean.CountryResponse;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.NewMessageResponse;
import com.obvolio.radar.tv.bean.RoomMessageResponse;
import com.obvolio.radar.tv.bean.ShareImageExistResponse;
import com.obvolio.radar.tv.bean.UploadFileResponse;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.net.retrofit.ok.AsyncCallAdapterFactory;
import com.obvolio.radar.tv.net.support.ApiSigner;
import com.obvolio.radar.tv.net.support.DigestUtil;
import com.obvolio.radar.tv.net.support.NetworkUtil;
import com.obvolio.radar.tv.net.support.OkHttpClientProvider;
import com.obvolio.radar.tv.util.GsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import rx.Observable;

public interface ObvoLioApi {

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> queryMessages(@Field("method") String method, @Field("messageType") int messageType);

    @FormUrlEncoded
    @POST("/")
    Observable<ActivateDeviceResponse> activateDevice(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<RoomMessageResponse> queryRoomMessages(@Field("method") String method, @Field("messageType") int messageType, @Field("page") int page);

    @FormUrlEncoded
    @POST("/")
    Observable<VerifyInfo> getVerifyInfo(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> readMessage(@Field("method") String method, @Field("messageID") long messageId);


    /**
     * Posts to a full URL supplied per call instead of the base URL. The two String parts go
     * through GsonRequestBodyConverter, so they are sent as plain text, and file carries the
     * upload itself.
     */
    @Multipart
    @POST
    Observable<UploadFileResponse> uploadFile(@Url String uploadFileUrl, @Part("fileExt") String ext,
                                       @Part("fileName") String fileName,
                                       @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("/")
    Observable<VerifyCodeResponse> requestVerifyCode(@Field("method") String method, @Field("verifyType") String verifyType, @Field("country") String country, @Field("number") String number);

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> verifyCode(@Field("method") String method, @Field("verifyType") String verifyType, @Field("code") String code);

    @FormUrlEncoded
    @POST("/")
    Observable<CountryResponse> getCountries(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<NewMessageResponse> getNewMessages(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> getStatus(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<ConversationResponse> getConversations(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<ShareImageExistResponse> checkShareImageExist(@Field("method") String method, @Field("shareType") String shareType, @Field("id") String id);

    @FormUrlEncoded
    @POST("/")
    Observable<CheckCashOutResponse> checkCashOut(@Field("method") String method);

    class ServiceHolder {

        /**
         * Cached service; it is null until the first getInstance call and again after reset.
         */
        static ObvoLioApi api;

        public static ObvoLioApi getInstance() {
            if (api == null) {

                // Four worker threads at Thread.MAX_PRIORITY (10), handed to
                // AsyncCallAdapterFactory along with the main-thread executor below.
                ExecutorService service =
                        Executors.newFixedThreadPool(4, new ThreadFactory() {
                            @Override public Thread newThread(Runnable r) {
                                Thread thread = new Thread(r);
                                thread.setPriority(10);
                                return thread;
                            }
                        });

                // Runs each submitted task on the Android main thread by posting it to the main
                // looper's queue.
                final Handler handler = new Handler(Looper.getMainLooper());
                final Executor executor = new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                };

                // Retrofit asks call adapter factories in the order they were added, so
                // AsyncCallAdapterFactory gets the first chance at each return type and
                // RxJavaCallAdapterFactory handles the types it declines. NetWorkManager.baseUrl
                // is read only here, so a later change takes effect only after reset.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(NetWorkManager.baseUrl)
                        .addConverterFactory(GsonConverterFactory.create(GsonUtil.getGson()))
                        .addCallAdapterFactory(new AsyncCallAdapterFactory(executor, service))
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .callFactory(createClient())
                        .build();

                api = retrofit.create(ObvoLioApi.class);
            }
            return api;
        }

        /** Drops the cached service so the next call builds a new one. */
        public static void reset() {
            api = null;
        }

        static OkHttpClient createClient() {
            // Starts from the shared provider client, so the copy keeps its interceptors and
            // connection pool, then overrides the timeouts: 15 s for read and write, 5 s to
            // connect.
            return OkHttpClientProvider.getClient().newBuilder()
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Application interceptor: each request passes through signRequest
                            // before it is handed down the chain.
                            return chain.proceed(signRequest(chain.request()));
                        }
                    })
                    .build();
        }

        static Request signRequest(final Request request) {
            RequestBody requestBody = request.body();
            Request signedRequest = request;
            // Requests with no body, or with a body that is neither a form nor multipart, are
            // returned unchanged.
            if (requestBody != null) {
                if (requestBody instanceof FormBody) {
                    FormBody body = ((FormBody) requestBody);
                    // Copies the form fields into a map. If a name repeats, the last value wins,
                    // and addCommonParams then overwrites any field that shares one of its names.
                    Map<String, String> params = new HashMap<>();
                    for (int i = 0; i < body.size(); i++) {
                        params.put(body.name(i), body.value(i));
                    }
                    addCommonParams(params);
                    FormBody newBody = buildSignedBody(params);
                    signedRequest = request.newBuilder()
                            .post(newBody).build();
                } else if (requestBody instanceof MultipartBody) {
                    MultipartBody multipartBody = (MultipartBody) requestBody;
                    // A fresh builder with the original subtype. The extra fields are added first,
                    // so they come before the caller's parts, which are copied unchanged.
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(multipartBody.type());

                    // Seconds since the epoch, so 12345 ms becomes 12. The same value is sent as
                    // time and mixed into the flag digest, so flag depends on the time that is
                    // sent.
                    long millis = System.currentTimeMillis() / 1000;
                    String flag = DigestUtil.digest("YOUR_FLAG_SALT" + millis);

                    builder.addFormDataPart("time", String.valueOf(millis));
                    builder.addFormDataPart("flag", flag);
                    // Unlike form requests, multipart uploads get no device fields and no sign
                    // field; only these four are added, and token only when it is stored and
                    // non-empty.
                    String token = SharedPrefsUtil.getString(App.getAppContext(), "token");
                    if (!TextUtils.isEmpty(token)) {
                        builder.addFormDataPart("token", token);
                    }
                    builder.addFormDataPart("platform", "radar");


                    for (MultipartBody.Part part : multipartBody.parts()) {
                        builder.addPart(part);
                    }
                    MultipartBody partsMulti = builder.build();
                    signedRequest = request.newBuilder().post(partsMulti).build();
                }
            }
            return signedRequest;
        }

        private static FormBody buildSignedBody(Map<String, String> params) {
            // Every entry, method included, goes into the form before method is taken out of the
            // map. HashMap order makes the field order vary, which does not affect the signature
            // because ApiSigner sorts the keys.
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            // "method" is sent but left out of the signature
            String method = params.remove("method");
            LogUtil.logDebug("ObvoLioApi", "request server method " + method);
            // If signing throws, the failure is only logged and the form is sent without a sign
            // field.
            try {
                String signStr = ApiSigner.sign(params);
                builder.add("sign", signStr);
            } catch (IOException e) {
                LogUtil.logDebug(ObvoLioApi.class.getSimpleName(), "参数加密失败：" + e.getMessage());
            }
            return builder.build();
        }

        static void addCommonParams(Map<String, String> params) {
            // put replaces any same-named field from the caller, so these values win over request
            // fields such as platform or token.
            params.put("platform", "radar");
            Context context = App.getAppContext();
            // sdk_version defaults to empty, giving just "Android-" when it is not stored.
            String os = "Android-" + SharedPrefsUtil.getString4(context, "sdk_version", "");
            params.put("os", os);
            params.put("version", SharedPrefsUtil.getString(context, "app_version"));
            params.put("brand", SharedPrefsUtil.getString(context, "brand"));
            params.put("device_id", SharedPrefsUtil.getString(context, "device_id"));
            String token = SharedPrefsUtil.getString(context, "token");
            if (!TextUtils.isEmpty(token)) {
                params.put("token", token);
            }
            params.put("net", String.valueOf(NetworkUtil.getNetworkType(context)));
            params.put("appId", "3");
            params.put("adid", "google_play");
        }
    }
}
