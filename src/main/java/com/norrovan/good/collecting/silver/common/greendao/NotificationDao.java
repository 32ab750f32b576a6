package com.norrovan.good.collecting.silver.common.greendao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.bean.NotificationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored push notifications (JPushReceiver stores them, NoticesActivity lists them), in the
 * SQLite table NOTIFICATION_BEAN; values always go in as parameters. A notice belongs to the
 * merchant its pushAlias names; the newest comes first.
 */
public class NotificationDao {
    private static final String TABLE = "NOTIFICATION_BEAN";
    private static Helper helper;
    private static Context helperContext;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "notification.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT,"
                    + " MSG_CONTENT TEXT, PUSH_MSG_TYPE TEXT, PUSH_TIME TEXT, PUSH_ALIAS TEXT,"
                    + " READ INTEGER, MSG_NOTICE TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase db() {
        Context context = NorroVanApplication.getInstance();
        if (helper == null || helperContext != context) {
            helper = new Helper(context);
            helperContext = context;
        }
        return helper.getWritableDatabase();
    }

    private static ContentValues values(NotificationBean bean) {
        ContentValues v = new ContentValues();
        v.put("TITLE", bean.getTitle());
        v.put("MSG_CONTENT", bean.getMsgContent());
        v.put("PUSH_MSG_TYPE", bean.getPushMsgType());
        v.put("PUSH_TIME", bean.getPushTime());
        v.put("PUSH_ALIAS", bean.getPushAlias());
        v.put("READ", bean.getRead() != null && bean.getRead() ? 1 : 0);
        v.put("MSG_NOTICE", bean.getMsgNotice());
        return v;
    }

    /** Stores the notice and gives it its id. */
    public static void insert(NotificationBean bean) {
        bean.setId(db().insert(TABLE, null, values(bean)));
    }

    public static void update(NotificationBean bean) {
        if (bean.getId() != null) {
            db().update(TABLE, values(bean), "_id = ?", new String[]{String.valueOf(bean.getId())});
        }
    }

    public static void updateAll(List<NotificationBean> beans) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (NotificationBean bean : beans) {
                update(bean);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The merchant's notices, newest first. */
    public static List<NotificationBean> queryByMerchantNo(String merchantNo) {
        List<NotificationBean> list = new ArrayList<>();
        try (Cursor c = db().query(TABLE, null, "PUSH_ALIAS = ?", new String[]{merchantNo == null ? "" : merchantNo},
                null, null, "_id DESC")) {
            while (c.moveToNext()) {
                list.add(new NotificationBean(c.getLong(c.getColumnIndexOrThrow("_id")),
                        c.getString(c.getColumnIndexOrThrow("TITLE")),
                        c.getString(c.getColumnIndexOrThrow("MSG_CONTENT")),
                        c.getString(c.getColumnIndexOrThrow("PUSH_MSG_TYPE")),
                        c.getString(c.getColumnIndexOrThrow("PUSH_TIME")),
                        c.getString(c.getColumnIndexOrThrow("PUSH_ALIAS")),
                        c.getInt(c.getColumnIndexOrThrow("READ")) == 1,
                        c.getString(c.getColumnIndexOrThrow("MSG_NOTICE"))));
            }
        }
        return list;
    }
}
