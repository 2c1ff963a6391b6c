/*
 * Stand-in for SQLCipher for Android's Cursor (its native library doesn't load on the JVM): a
 * wrapper of android.database's cursor.
 */
package net.sqlcipher;

import android.database.CursorWrapper;

public class Cursor extends CursorWrapper {

    public Cursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
