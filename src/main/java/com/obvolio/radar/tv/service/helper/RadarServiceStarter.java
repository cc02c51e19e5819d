/*
 * Starts RadarService with explicit intents, one method per background job: updating the IM token,
 * fetching user info, fetching the gift dictionary and fetching the share gift. All four methods
 * target the same service class and differ only in their action string, so the action is the only
 * thing that tells the jobs apart. Each call just queues the start, and the job runs later in the
 * service.
 */
package com.obvolio.radar.tv.service.helper;

import android.content.Context;
import android.content.Intent;

import com.obvolio.radar.tv.service.RadarService;

public class RadarServiceStarter {
    public static void startUpdateImToken(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RadarService.class);
        intent.setAction("com.obvolio.radar.tv.action_update_im_token");
        context.startService(intent);
    }

    public static void startGetUserInfo(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RadarService.class);
        intent.setAction("com.obvolio.radar.tv.action_get_user_info");
        context.startService(intent);
    }

    public static void startGetDictGift(Context context) {
        // The two-argument constructor sets the same explicit component as new Intent() followed
        // by setClass.
        Intent intent = new Intent(context, RadarService.class);
        intent.setAction("com.obvolio.radar.tv.action_get_dictgift");
        context.startService(intent);
    }

    public static void startGetShareGift(Context context) {
        Intent intent = new Intent(context, RadarService.class);
        intent.setAction("com.obvolio.radar.tv.action_get_share_gift");
        context.startService(intent);
    }
}
