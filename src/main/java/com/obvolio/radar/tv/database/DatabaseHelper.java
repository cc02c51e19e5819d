/*
 * Opens the app's ORMLite-backed SQLite database through one shared helper and defines three
 * tables, for GiftItemInfo, IabInfo and IabSuccessInfo. onCreate builds the tables. onUpgrade
 * drops all three, resets the stored gift version strings and calls onCreate again, so any
 * increase in version discards existing rows instead of migrating them.
 */
package com.obvolio.radar.tv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.service.iab.a.IabSuccessInfo;
import com.obvolio.radar.tv.service.iab.save.IabInfo;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "sqlite-test.db";//数据库名
    /**
     * Raising this number makes onUpgrade run on existing databases, which wipes all three tables.
     */
    private static final int DATABASE_VERSION = 3;//数据库版本号
    private static DatabaseHelper instance;

    private Context context;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Failures are only printed, so a table that fails to be created is simply absent and no
        // error reaches the caller.
        try {
            TableUtils.createTable(connectionSource, GiftItemInfo.class);//创建Gift表
            TableUtils.createTable(connectionSource, IabInfo.class);
            TableUtils.createTable(connectionSource, IabSuccessInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            try {
                TableUtils.dropTable(connectionSource, GiftItemInfo.class, true);//删除Gift表
                // The gift version preferences are emptied in the same step that drops the gift
                // table.
                SharedPrefsUtil.putString(context, "gift_version", "");//替换全部版本号为初始值
                SharedPrefsUtil.putString(context, "share_gift_version", "");
                TableUtils.dropTable(connectionSource, IabInfo.class, true);
                TableUtils.dropTable(connectionSource, IabSuccessInfo.class, true);
                onCreate(database, connectionSource);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 单例获取该Helper
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        // The Context from the first caller is kept for the helper's whole life; later calls
        // ignore their argument.
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null)
                    instance = new DatabaseHelper(context);
            }
        }
        return instance;
    }
}
