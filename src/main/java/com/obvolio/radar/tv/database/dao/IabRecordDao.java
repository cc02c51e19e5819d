/*
 * Wraps an ORMLite Dao for IabSuccessInfo rows from the shared DatabaseHelper with save, read-all
 * and delete. Each SQLException is printed and reported to Crashlytics, then turned into a silent
 * no-op, a null list or a result of -1.
 */
package com.obvolio.radar.tv.database.dao;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.obvolio.radar.tv.database.DatabaseHelper;
import com.obvolio.radar.tv.service.iab.a.IabSuccessInfo;

import java.sql.SQLException;
import java.util.List;

public class IabRecordDao {
    private Dao<IabSuccessInfo, Integer> iabRecordDao;

    public IabRecordDao(Context context) {
        try {
            // An SQLException here leaves iabRecordDao null; it is printed but, unlike in the
            // other methods, not reported to Crashlytics.
            iabRecordDao = DatabaseHelper.getInstance(context.getApplicationContext()).getDao(IabSuccessInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(IabSuccessInfo info) {
        try {
            iabRecordDao.createOrUpdate(info);
        } catch (SQLException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public List<IabSuccessInfo> queryAll() {
        List<IabSuccessInfo> infos = null;
        try {
            infos = iabRecordDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return infos;
    }

    public int delete(IabSuccessInfo info) {
        // A result of -1 means the delete threw; otherwise the value is ORMLite's count of rows
        // deleted.
        int result = -1;
        try {
            result = iabRecordDao.delete(info);
        } catch (SQLException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return result;
    }
}
