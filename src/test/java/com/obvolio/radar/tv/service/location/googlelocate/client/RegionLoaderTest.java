/*
 * Checks that the region loader serves region names in the language of the default locale, and
 * falls back to English for a locale without its own names. Countries come as a flat list, and
 * lower levels come in maps keyed by the parent region's code.
 */
package com.obvolio.radar.tv.service.location.googlelocate.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obvolio.radar.tv.service.featured.RegionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegionLoaderTest {

    @Test
    public void readsTheRegionsOfTheCurrentLocaleGroupedByLevel() {
        // The default locale is global to the JVM, so it is saved here and restored in finally,
        // which keeps the change from leaking into later tests.
        Locale previous = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            // The loader is built after the locale is set, because these tests expect the regions
            // to match the locale in effect when the loader is built.
            RegionLoader loader = new RegionLoader(RuntimeEnvironment.getApplication());

            List<String> countries = names(loader.getSingleLevelRegions());
            assertTrue(countries.contains("China"));
            assertTrue(countries.contains("United States"));
            assertFalse(countries.contains("中国"));
            assertEquals(Arrays.asList("Beijing", "Guangdong"), names(loader.getTwoLevelRegions().get("CN")));
            // Third-level lists are keyed by country and province codes joined with an underscore,
            // so Guangdong's cities sit under "CN_GD".
            assertEquals(Arrays.asList("Guangzhou", "Shenzhen"), names(loader.getThreeLevelRegions().get("CN_GD")));
        } finally {
            Locale.setDefault(previous);
        }
    }

    @Test
    public void takesTheEnglishRegionsOnlyForALocaleWithoutItsOwn() {
        Locale previous = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRANCE);
            List<String> french = names(new RegionLoader(RuntimeEnvironment.getApplication()).getSingleLevelRegions());
            assertTrue(french.contains("China"));

            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            List<String> chinese = names(new RegionLoader(RuntimeEnvironment.getApplication()).getSingleLevelRegions());
            assertTrue(chinese.contains("中国"));
            assertFalse(chinese.contains("China"));
        } finally {
            Locale.setDefault(previous);
        }
    }

    /**
     * Keeps the items in their order, so the list comparisons above check order as well as
     * content.
     */
    private static List<String> names(List<RegionItem> items) {
        List<String> names = new ArrayList<String>();
        for (RegionItem item : items) {
            names.add(item.getName());
        }
        return names;
    }
}
