/*
 * Keeps one process-wide SQLite helper for u00839.db at version 1, whose push table holds an index
 * and a state for each row; updateStateDelPushData marks a row, chosen by its index, with
 * STATE_DEL.
 */
package com.tornerex.u00839.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlDbMgr extends SQLiteOpenHelper {
    public static final int STATE_DEL = 1;
    private static SqlDbMgr sInstance;

    private SqlDbMgr(Context context) {
        super(context, "u00839.db", null, 1);
    }

    public static synchronized SqlDbMgr getInstance(Context context) {
        if (sInstance == null) {
            // The application context is stored instead of the caller's, so the singleton does not
            // hold on to a shorter-lived Activity.
            sInstance = new SqlDbMgr(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Rows inserted without a state get 0, which differs from STATE_DEL (1).
        db.execSQL("CREATE TABLE push (idx INTEGER PRIMARY KEY, state INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void updateStateDelPushData(String pushIdx) {
        // pushIdx is bound as text against an INTEGER column; SQLite's affinity makes "1" match
        // idx 1. An index with no row updates nothing.
        getWritableDatabase().execSQL("UPDATE push SET state = ? WHERE idx = ?", new Object[]{STATE_DEL, pushIdx});
    }
}
