/*
 * Keeps the chosen server environment in the private "_environment" preferences under "env" and
 * maps it onto the static EnvFlags switches. initEnv reads and applies the stored code. saveEnv
 * only stores it, so a change takes effect at the next initEnv or applyEnvironment call. A set of
 * registered activities can be finished together.
 */
package com.obvolio.radar.tv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obvolio.radar.tv.constants.EnvFlags;

import java.util.HashSet;
import java.util.Set;

public class EnvSwitcher {
    /**
     * Holds registered activities until finishActivities or clearActivities empties the set;
     * registering the same activity twice keeps one entry.
     */
    private static Set<Activity> activities;

    static {
        activities = new HashSet<>(2);
    }
    private static SharedPreferences getEnvPrefs(Context context){
        return context.getSharedPreferences("_environment", Context.MODE_PRIVATE);
    }
    public static void initEnv(Context context){
        Log.d("envSwitch", "init ");
        int envType = getSavedEnv(context);
        applyEnvironment(envType);
    }

    /**
     * 1 selects dev, 2 staging, 3 neither; any other code, including the -1 that getSavedEnv
     * returns when nothing is saved, leaves both flags unchanged.
     */
    public static void applyEnvironment(int envType){
        switch (envType){
            case 1:
                EnvFlags.isDevEnv = true;
                EnvFlags.isStagingEnv = false;
                break;
            case 2:
                EnvFlags.isDevEnv = false;
                EnvFlags.isStagingEnv = true;
                break;
            case 3:
                EnvFlags.isDevEnv = false;
                EnvFlags.isStagingEnv = false;
                break;
        }
    }
    public static int getSavedEnv(Context context){
        SharedPreferences prefs = getEnvPrefs(context);
        return prefs.getInt("env", -1);
    }

    public static void saveEnv(Context context, int envType){
        SharedPreferences prefs = getEnvPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("env", envType);
        editor.commit();
    }

    public static void registerActivity(Activity ac){
        activities.add(ac);
    }

    /**
     * Unlike clearActivities, which only forgets the activities, this finishes each one before
     * emptying the set.
     */
    public static void finishActivities(){
        for (Activity ac : activities) {
            if (ac != null) {
                ac.finish();
            }
        }
        activities.clear();
    }

    public static void clearActivities(){
        activities.clear();
    }
}
