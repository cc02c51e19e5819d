/*
 * Builds a getPeriodRank call for today's date and a given period, with optional page and limit.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.support.ApiSigner;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PeriodRankRequest extends BaseRequest {
    public PeriodRankRequest(Context context) {
        super(context);
    }

    public void fetchPeriodRank(String period, String page, String limit) {
        // The date is the device's current day in its default time zone, written as eight digits:
        // year, month, then day. Locale.US keeps the digits ASCII.
        DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String date = df.format(new Date());

        params.put("recdate", date);
        params.put("period", period);
        // An empty or null page or limit leaves its key out of both the query and the signature.
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (!TextUtils.isEmpty(limit)) {
            params.put("limit", limit);
        }
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign",sign);
        } catch (IOException e) {
            e.printStackTrace();
        }
        params.put("method","getPeriodRank");
    }
}
