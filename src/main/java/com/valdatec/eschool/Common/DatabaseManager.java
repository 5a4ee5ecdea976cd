/*
 * Keeps one process-wide manager around an SQLiteOpenHelper; initializeInstance must run before
 * getInstance. Writers pair openDatabase with closeDatabase, and a counter closes the database
 * only when the last writer has closed.
 */
package com.valdatec.eschool.Common;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one DBController among the screens and counts the writers: the database is closed when
 * the last openDatabase has been matched by closeDatabase.
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private final SQLiteOpenHelper helper;
    private int openCounter;

    private DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        // A second call replaces the instance and drops its open count.
        instance = new DatabaseManager(helper);
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DatabaseManager is not initialized: call initializeInstance first");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        openCounter++;
        return helper.getWritableDatabase();
    }

    /**
     * Readers are not counted, and this call never closes anything.
     */
    public synchronized SQLiteDatabase openReadDatabase() {
        return helper.getReadableDatabase();
    }

    public synchronized void closeDatabase() {
        // Two opens then two closes: the count goes 2 to 1 and the database stays open, then 1 to
        // 0 and it closes. Extra closes at 0 do nothing.
        if (openCounter > 0 && --openCounter == 0) {
            helper.getWritableDatabase().close();
        }
    }
}
