/*
 * Keeps tracking records in the encrypted HainaDB table through DBCipherHelper. insertData stores
 * a record with its content Base64-encoded, queryAllData reads back at most ten rows and decodes
 * them, and deleteData removes one row by id. All three methods are synchronized on the instance,
 * so an insert from one thread never overlaps a query or delete from another, and each swallows
 * its own exceptions.
 */
package com.platform.main.sdk.haina;

import android.content.ContentValues;
import android.content.Context;
import android.util.Base64;

import java.util.Vector;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import newsdk.base.BTLog;

public class DBCipherManager {

    private static final String TAG = "DBCipherManager";
    private DBCipherHelper dbHelper;

    public DBCipherManager(Context context) {
        dbHelper = new DBCipherHelper(context.getApplicationContext());
    }

    /**
     * 插入数据
     */
    public synchronized void insertData(HainaBean bean) {
        try {
            // getBytes() and the later new String() both use the platform default charset, which
            // keeps the round trip intact. If any exception occurs, including a null content, the
            // row is not written and the caller is not told.
            String en_Content = Base64.encodeToString(bean.getContent().getBytes(), Base64.DEFAULT);
            SQLiteDatabase db = dbHelper.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
            ContentValues cv = new ContentValues();
            cv.put("timestamp", bean.getTimestamp());
            cv.put("Url", bean.getUrl());
            cv.put("AppID", bean.getAppid());
            cv.put("Content", en_Content);
            if (!db.isReadOnly()) {
                db.insert("HainaDB", null, cv);
                BTLog.i(TAG, "插入:" + bean.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除数据
     */
    public synchronized void deleteData(String id) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
            if (!db.isReadOnly()) {
                db.delete("HainaDB", "id = ?", new String[]{id});
                BTLog.i(TAG, "删除:" + id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized Vector<HainaBean> queryAllData() {
        Vector<HainaBean> vector = new Vector<HainaBean>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase("DB_PASSWORD_PLACEHOLDER");
            // Returns at most ten rows per call. There is no ORDER BY, so the row order is
            // whatever SQLite returns.
            cursor = db.rawQuery("select * from HainaDB limit 10", null);
            while (cursor.moveToNext()) {
                // Columns are read by position (0 id, 1 timestamp, 2 Url, 3 AppID, 4 Content), so
                // the table's column order must match. If a row fails, the rows already read are
                // still returned.
                String de_content = new String(Base64.decode(cursor.getString(4), Base64.DEFAULT));
                HainaBean bean = new HainaBean();
                bean.setId(cursor.getInt(0));
                bean.setTimestamp(cursor.getString(1));
                bean.setUrl(cursor.getString(2));
                bean.setAppid(cursor.getString(3));
                bean.setContent(de_content);
                vector.add(bean);
                BTLog.d(TAG, "查找:" + bean.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (vector.size() > 0) {
            BTLog.i(TAG, "找到数据个数:" + vector.size());
        }
        return vector;
    }
}
