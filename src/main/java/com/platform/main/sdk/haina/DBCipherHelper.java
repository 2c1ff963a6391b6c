/*
 * Opens the SQLCipher database haina.db at schema version 1 and creates table HainaDB when the
 * database is first made. id autoincrements, so queued rows keep the order they were added in, and
 * every other column is text.
 */
package com.platform.main.sdk.haina;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * The encrypted database of queued report rows: table HainaDB, its columns in the order that
 * DBCipherManager reads them.
 */
public class DBCipherHelper extends SQLiteOpenHelper {

    public DBCipherHelper(Context context) {
        super(context, "haina.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists HainaDB (id integer primary key autoincrement, "
                + "timestamp text, Url text, AppID text, Content text)");
    }
}
