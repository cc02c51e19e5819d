/*
 * Stores and reads GiftItemInfo rows through an ORMLite Dao taken from the shared DatabaseHelper,
 * matching rows on the giftId column. Every method catches exceptions and prints them, so on
 * failure callers get a null list or a silent no-op instead of an exception.
 */
package com.obvolio.radar.tv.database.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.obvolio.radar.tv.database.DatabaseHelper;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import java.util.List;

public class GiftItemDao {
    private Dao<GiftItemInfo, Integer> dao;

    public GiftItemDao(Context context) {
        try {
            // If getting the Dao fails, dao stays null, and each later call fails inside its own
            // try block and is only printed.
            dao = DatabaseHelper.getInstance(context).getDao(GiftItemInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save(GiftItemInfo itemInfo) {
        try {
            //同一个主键的数据先删除，再保存，保证只在表中保存一份最新的数据
            List<GiftItemInfo> infos = queryByGiftId(itemInfo.getId());
            DeleteBuilder<GiftItemInfo, Integer> deleteBuilder;
            // contains depends on GiftItemInfo's equals, so the delete runs only when a stored row
            // with this giftId equals the new item, and it happens before createOrUpdate writes
            // the item.
            if (infos != null && infos.contains(itemInfo)) {
                deleteBuilder = dao.deleteBuilder();
                deleteBuilder.where().eq("giftId", itemInfo.getId());
                deleteBuilder.delete();
            }
            dao.createOrUpdate(itemInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<GiftItemInfo> queryByGiftId(Integer giftId) {
        List<GiftItemInfo> itemInfoList = null;
        try {
            itemInfoList = dao.queryBuilder().where().eq("giftId", giftId).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemInfoList;
    }

    public List<GiftItemInfo> queryAll() {
        List<GiftItemInfo> itemInfoList = null;
        try {
            itemInfoList = dao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemInfoList;
    }

    public void deleteAll() {
        List<GiftItemInfo> infos = queryAll();
        try {
            dao.delete(infos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
