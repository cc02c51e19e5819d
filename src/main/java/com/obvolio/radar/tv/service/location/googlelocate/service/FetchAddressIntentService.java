/*
 * Reverse-geocodes the Location passed in the "location" extra on the IntentService worker thread
 * and broadcasts the result with the action BROADCASTRECEIVER_LOCALTION_SUCCESS. At most one
 * address is requested. On success the broadcast carries a LocationInfo (country code, country
 * name, admin area, locality) under "localtion". On failure it carries a message string under
 * "location_error" instead. If no location is supplied, nothing is broadcast.
 */
package com.obvolio.radar.tv.service.location.googlelocate.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.location.googlelocate.model.LocationInfo;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 异步的处理程序的请求地理编码的意图。
 * 在构造函数中提供线程名称。
 *
 * 根据坐标获取当前用户所在国家，地区，省（美国为州），城市 --》 发送广播
 */
public class FetchAddressIntentService extends IntentService {


    //类名全称作为日志的TAG
    private static final String TAG = FetchAddressIntentService.class.getName();

    public FetchAddressIntentService() {
        // The IntentService runs onHandleIntent on a worker thread named with the class's full
        // name, so the blocking geocoder call below stays off the main thread.
        super(TAG);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * 根据手机附带的坐标信息解析地址，并发送广播
     * @param intent 包含位置信息数据
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        LogUtil.logDebug("debug_log", TAG + "-->定位服务 已开启");

        // Uses the device's default locale, so country, province and city names come back in the
        // device language.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        // Stays empty only when neither exception fired; the empty check further down depends on
        // this.
        String errorMessage = "";
        Location location = intent.getParcelableExtra("location");//获取手机位置信息

        // With no location there is no broadcast at all, so receivers get neither a result nor an
        // error.
        if (location == null) {
            return;
        }

        // This one intent is sent whether the lookup succeeds or fails; receivers tell the cases
        // apart by which extra is present.
        Intent localIntent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_LOCALTION_SUCCESS");

        // 获取地址
        try {
            // A blocking network lookup; the last argument caps the result list at one address.
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    // 只返回1个地址。
                    1);
        } catch (IOException ioException) {
            //缺少网络连接或其他I/O问题。
            ioException.printStackTrace();
            errorMessage = getString(R.string.service_not_available);
            LogUtil.logDebug("debug_log", TAG + "-->errorMessage=" + errorMessage);
            localIntent.putExtra("location_error", errorMessage);
        } catch (IllegalArgumentException illegalArgumentException) {
            //无效的经纬度
            illegalArgumentException.printStackTrace();
            errorMessage = getString(R.string.invalid_lat_long_used);
            localIntent.putExtra("location_error", errorMessage);
            LogUtil.logInfo("debug_log", TAG + "-->errorMessage=" + errorMessage);
        }


        // addresses is null after either exception, and empty when the geocoder found nothing for
        // the coordinates.
        if (addresses == null || addresses.size() == 0) {


            // Only fills in the "no address" message when no exception message is already set, so
            // the more specific I/O or bad-coordinate message is kept.
            if (errorMessage.isEmpty()) {

                errorMessage = getString(R.string.no_address_found);
                localIntent.putExtra("location_error", errorMessage);
                LogUtil.logInfo("debug_log", TAG + "-->errorMessage=" + errorMessage);
            }


        } else {
            LogUtil.logDebug("debug_log", TAG + "-->获取到 位置信息");

            //如果找到一个地址，定位服务成功，提取出所需的城市信息
            Address address = addresses.get(0);
            // Any of these four Address getters can return null, and the values are passed to
            // LocationInfo unchanged.
            String countryCode = address.getCountryCode();
            String countryName = address.getCountryName();
            String province = address.getAdminArea();//获得省份
            String city = address.getLocality();//获取城市

            LocationInfo info = new LocationInfo(countryCode, countryName, province, city);

            Bundle b = new Bundle();
            // Receivers must read this exact key; LocationInfo has to be Serializable for
            // putSerializable.
            b.putSerializable("localtion", info);
            localIntent.putExtras(b);

        }

        sendBroadcast(localIntent);//发送包含位置信息的广播
        LogUtil.logDebug("debug_log", TAG  + "--> 发送广播");
    }

}
