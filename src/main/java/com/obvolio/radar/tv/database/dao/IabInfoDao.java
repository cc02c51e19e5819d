/*
 * Thin wrapper over an ORMLite Dao for IabInfo rows from the shared DatabaseHelper, offering save,
 * a query on the value of one column, and delete. SQL errors are printed and turned into a null
 * list or a result of -1.
 */
package com.obvolio.radar.tv.database.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.obvolio.radar.tv.database.DatabaseHelper;
import com.obvolio.radar.tv.service.iab.save.IabInfo;

import java.sql.SQLException;
import java.util.List;

public class IabInfoDao {
    private Dao<IabInfo, Integer> dao;

    public IabInfoDao(Context context) {
        if (dao == null) {
            try {
                // Passing the application context means that, if this call is the one that creates
                // the singleton helper, the helper keeps the application context.
                dao = DatabaseHelper.getInstance(context.getApplicationContext()).getDao(IabInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void save(IabInfo info) {
        try {
            dao.createOrUpdate(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<IabInfo> queryByField(String key, Object object) {
        List<IabInfo> infos = null;
        try {
            infos = dao.queryForEq(key, object);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return infos;
    }

    public int delete(IabInfo info) {
        int result = -1;
        try {
            result = dao.delete(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
