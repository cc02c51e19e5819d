/*
 * Keeps a singleton of region lists that are parsed once, at construction, from a pipe-separated
 * raw resource. Codes with one underscore segment go into a flat list. Codes with two segments are
 * grouped under their first segment, and codes with three under everything before their last
 * underscore. The locale is read only once, so a later locale change does not reload the lists.
 * The getters return the internal collections themselves, so every caller shares the same lists.
 */
package com.obvolio.radar.tv.service.location.googlelocate.client;

import android.content.Context;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.featured.RegionItem;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads the region entries of the raw regions resource, grouped by level.
 */
public class RegionLoader {
    private static final String TAG = RegionLoader.class.getName();

    private Context context;
    private List<RegionItem> singleLevelRegions = new ArrayList<RegionItem>();
    private Map<String, List<RegionItem>> twoLevelRegions = new HashMap<String, List<RegionItem>>();
    private Map<String, List<RegionItem>> threeLevelRegions = new HashMap<String, List<RegionItem>>();
    private String currentLocale;

    private static RegionLoader instance;

    /**
     * Synchronized so that only one instance is created. The context from the first call is
     * retained, and later arguments are ignored. The constructor is public, so a direct new
     * creates a separate instance that parses the file again.
     */
    public static synchronized RegionLoader getInstance(Context context) {
        if (instance == null) {
            instance = new RegionLoader(context);
        }
        return instance;
    }

    public RegionLoader(Context context) {
        LogUtil.logDebug("debug_log", TAG + "-->构造方法 ");
        this.context = context;
        this.currentLocale = getLocaleString();
        loadRegions();
    }

    /**
     * Returns the default locale's toString form, such as "en_GB" or "zh_CN", which loadRegions
     * matches with startsWith.
     */
    private String getLocaleString() {
        Locale currentLocaleCfg = context.getResources().getConfiguration().locale;
        return Locale.getDefault().toString();
    }

    private void loadRegions() {
        InputStream is = null;
        BufferedReader br = null;
        try {
            is = context.getResources().openRawResource(R.raw.regions);
            br = new BufferedReader(new InputStreamReader(is));

            long startTime = System.currentTimeMillis();
            String oneLine = "";
            // Each line is locale|code|name, with the code's underscore segments giving its depth.
            // Lines whose locale prefixes the current one are kept. When no line matches, the lines
            // whose locale is a prefix of "en_GB" are kept instead. A kept line with fewer than
            // two fields throws, and the catch ends the whole load, leaving partial data.
            List<String[]> fallback = new ArrayList<String[]>();
            while ((oneLine = br.readLine()) != null) {
                String[] parts = oneLine.split("\\|");
                // Example: with current locale "en_US", lines tagged "en" or "en_US" match, while
                // "en_GB" lines do not and go to fallback only if they are prefixes of "en_GB".
                if (currentLocale.startsWith(parts[0])) {
                    addRegion(parts);
                } else if ("en_GB".startsWith(parts[0])) {
                    fallback.add(parts);
                }
            }
            // The fallback depends only on the flat list. If matched lines held only two- or
            // three-level codes, the fallback lines are added to them as well.
            if (singleLevelRegions.isEmpty()) {
                for (String[] parts : fallback) {
                    addRegion(parts);
                }
            }
            long endTime = System.currentTimeMillis();
            LogUtil.logDebug("debug_log",TAG + "-->time=" + (endTime - startTime) + "ms");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream and the reader are closed separately, and a failure on either is only
            // printed.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The level is the number of underscore-separated segments in the code. Example: "CN" has
     * level 1 and goes to the flat list; "CN_11" has level 2 and key "CN"; "CN_11_01" has level 3
     * and key "CN_11". Codes with four or more segments are not stored. parts[2] is read for every
     * stored level, so each line needs a name field.
     */
    private void addRegion(String[] parts) {
        int level = parts[1].split("_").length;
        if (level == 1) {
            RegionItem regionItem = new RegionItem(parts[1], parts[2]);
            singleLevelRegions.add(regionItem);
        } else if (level == 2) {
            int endIndex = parts[1].indexOf("_");
            String prefix = parts[1].substring(0, endIndex);
            // The first item for a key creates its list, and later items append in file order.
            // Duplicate lines are appended again.
            if (!twoLevelRegions.containsKey(prefix)) {
                List<RegionItem> regionItems = new ArrayList<RegionItem>();
                regionItems.add(new RegionItem(parts[1], parts[2]));
                twoLevelRegions.put(prefix, regionItems);
            } else {
                twoLevelRegions.get(prefix).add(new RegionItem(parts[1], parts[2]));
            }
        } else if (level == 3) {
            int endIndex = parts[1].lastIndexOf("_");
            String prefix = parts[1].substring(0, endIndex);
            if (!threeLevelRegions.containsKey(prefix)) {
                List<RegionItem> regionItems = new ArrayList<RegionItem>();
                regionItems.add(new RegionItem(parts[1], parts[2]));
                threeLevelRegions.put(prefix, regionItems);
            } else {
                threeLevelRegions.get(prefix).add(new RegionItem(parts[1], parts[2]));
            }
        }
    }

    /**
     * <br>功能简述: 得到 一级地址栏
     */
    public List<RegionItem> getSingleLevelRegions() {
        return singleLevelRegions;
    }

    /**
     * <br>功能简述: 得到二级地址栏
     */
    public Map<String, List<RegionItem>> getTwoLevelRegions() {
        // The map is keyed by a code's first segment.
        return twoLevelRegions;
    }

    /**
     * <br>功能简述: 得到三级地址栏
     */
    public Map<String, List<RegionItem>> getThreeLevelRegions() {
        // The map is keyed by a code without its last segment, for example "CN_11".
        return threeLevelRegions;
    }
}
