/*
 * Checks EnvSwitcher through the static EnvFlags. A saved environment code is read back and
 * applied by initEnv. applyEnvironment ignores an unrecognised code and clears the flags for
 * another code. finishActivities finishes a screen registered with it.
 */
package com.obvolio.radar.tv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;

import com.obvolio.radar.tv.constants.EnvFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnvSwitcherTest {

    @Test
    public void savedEnvironmentIsAppliedAtStartAndUnknownOnesLeaveTheFlags() {
        EnvSwitcher.saveEnv(RuntimeEnvironment.getApplication(), 2);
        EnvSwitcher.initEnv(RuntimeEnvironment.getApplication());
        assertTrue(EnvFlags.isStagingEnv);
        assertFalse(EnvFlags.isDevEnv);

        // 7 is not a recognised code, so the staging flag set from code 2 must stay set.
        EnvSwitcher.applyEnvironment(7);
        assertTrue(EnvFlags.isStagingEnv);

        // Code 3 leaves neither the staging flag nor the dev flag set.
        EnvSwitcher.applyEnvironment(3);
        assertFalse(EnvFlags.isStagingEnv);
        assertFalse(EnvFlags.isDevEnv);
    }

    @Test
    public void switchingFinishesRegisteredActivities() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        EnvSwitcher.registerActivity(activity);
        EnvSwitcher.finishActivities();
        assertTrue(activity.isFinishing());
    }
}
