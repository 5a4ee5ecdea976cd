/*
 * Manages the local SQLite file brandz.db at schema version 6, holding the signed-in user's
 * profile plus cached questions, settings and classes. Each user getter reads one column of
 * user_data and returns the value from the last row the cursor yields, or null when the table is
 * empty. Each cache table is emptied by a drop method, refilled with one insert call per row, then
 * read back as a list of objects mapped by column position. Inserts and most single-column reads
 * go through DatabaseManager, while the drop, update and list methods and three of the getters use
 * the helper's own writable database.
 */
package com.valdatec.eschool.Common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valdatec.eschool.POJO.PracticePO;
import com.valdatec.eschool.POJO.SubjectBo;

import java.util.ArrayList;

public class DBController extends SQLiteOpenHelper {
    /**
     * Raising the version number passed here makes SQLite call onUpgrade on devices that hold an
     * older file, which wipes the cached tables and the stored user.
     */
    public DBController(Context context) {
        super(context, "brandz.db", null, 6);
    }


    /**
     * Runs when the database file is first created; every statement uses IF NOT EXISTS, so running
     * it again from onUpgrade leaves any table that still exists untouched.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        String query = "CREATE TABLE IF NOT EXISTS session ( id INTEGER PRIMARY KEY, session TEXT)";
        sqLiteDatabase.execSQL(query);

        String userdata = "CREATE TABLE IF NOT EXISTS user_data(id INTEGER PRIMARY KEY,fname TEXT,l_name TEXT,cus_email TEXT,role_id TEXT," +
                "user_name TEXT,role_name TEXT,user_id TEXT,apitoken TEXT,student_id TEXT,classname TEXT,classid TEXT,mobile TEXT)";
        sqLiteDatabase.execSQL(userdata);


        // question, background and classes have no primary key, so inserting the same id twice
        // stores two rows.
        String ques = "CREATE TABLE IF NOT EXISTS question(que_id INT,name TEXT,ans TEXT,mark TEXT)";
        sqLiteDatabase.execSQL(ques);


        String backg = "CREATE TABLE IF NOT EXISTS background(id INT,setting TEXT,value TEXT)";
        sqLiteDatabase.execSQL(backg);

        String classes = "CREATE TABLE IF NOT EXISTS classes(class_id INT,class_name TEXT,school_type_id TEXT,comments TEXT)";
        sqLiteDatabase.execSQL(classes);

    }

    /**
     * Discards data instead of migrating it: the four tables dropped here lose all rows before
     * onCreate rebuilds them. The session table is not dropped, so it keeps its rows and its old
     * schema across upgrades.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        String query = "DROP TABLE IF EXISTS user_data";
        sqLiteDatabase.execSQL(query);

        String ques = "DROP TABLE IF EXISTS question";
        sqLiteDatabase.execSQL(ques);

        String classes = "DROP TABLE IF EXISTS classes";
        sqLiteDatabase.execSQL(classes);

        String backg = "DROP TABLE IF EXISTS background";
        sqLiteDatabase.execSQL(backg);


        onCreate(sqLiteDatabase);
    }

    /**
     * count(*) always yields exactly one row, so total becomes the number of stored users, which
     * is zero before the first insert or after dropUser.
     */
    public int getLoginCount() {
        String selectQuery = "SELECT count(*) from user_data";
        SQLiteDatabase db = DatabaseManager.getInstance().openReadDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int total = 0;
        try {
            while (cursor.moveToNext()) {
                total = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return total;
    }

    /**
     * If user_data holds several rows, the loop overwrites value on each one and keeps the token
     * from the last row returned; an empty table returns null. The column getters below follow the
     * same rule.
     */
    public String getSession() {
        String selectQuery = "SELECT apitoken FROM user_data";
        SQLiteDatabase db = DatabaseManager.getInstance().openReadDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        String value = null;
        try {
            if (c.moveToFirst()) {
                do {
                    value = c.getString(0);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return value;
    }

    public String getclassname() {
        String selectQuery = "SELECT classname FROM user_data";
        SQLiteDatabase db = DatabaseManager.getInstance().openReadDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        String value = null;
        try {
            if (c.moveToFirst()) {
                do {
                    value = c.getString(0);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return value;
    }



    public String getclassid() {
        String selectQuery = "SELECT classid FROM user_data";
        SQLiteDatabase db = DatabaseManager.getInstance().openReadDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        String value = null;
        try {
            if (c.moveToFirst()) {
                do {
                    value = c.getString(0);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return value;
    }


    public String getlname() {
        String selectQuery = "SELECT l_name FROM user_data";
        SQLiteDatabase db = DatabaseManager.getInstance().openReadDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        String value = null;
        try {
            if (c.moveToFirst()) {
                do {
                    value = c.getString(0);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return value;
    }


    public String getfname() {
        String selectQuery = "SELECT fname FROM user_data";
        SQLiteDatabase db = DatabaseManager.getInstance().openReadDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        String value = null;
        try {
            if (c.moveToFirst()) {
                do {
                    value = c.getString(0);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return value;
    }



    public String getuserid() {
        String selectQuery = "SELECT user_id FROM user_data";
        SQLiteDatabase db = DatabaseManager.getInstance().openReadDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        String value = null;
        try {
            if (c.moveToFirst()) {
                do {
                    value = c.getString(0);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return value;
    }



    /**
     * Appends a new row rather than replacing one: id is left out, so SQLite assigns the next
     * rowid, and two calls without dropUser leave two users, with the getters reporting whichever
     * row comes last. A failed insert shows only as insert's return value of -1, which is not
     * checked here.
     */
    public void user_data(String f_name, String l_name,  String cus_email,
                          String role_id, String user_name, String role_name, String user_id,
                          String apitoken, String student_id, String classname, String classid,String mobile) {
        Log.i("kjfdhjg", classname + "fdhdgfg" + user_id);
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("fname", f_name);
        values.put("l_name", l_name);
        values.put("cus_email", cus_email);
        values.put("role_id",role_id);
        values.put("user_name", user_name);
        values.put("role_name", role_name);
        values.put("user_id", user_id);
        values.put("apitoken", apitoken);
        values.put("student_id", student_id);
        values.put("classname", classname);
        values.put("classid", classid);
        values.put("mobile", mobile);
        database.insert("user_data", null, values);
        DatabaseManager.getInstance().closeDatabase();
        Log.d("Local_db", "user_data inserted");
    }

    /**
     * Unlike the getters above, this opens the helper's writable database directly instead of
     * going through DatabaseManager, and it does not close that database.
     */
    public String getName() {
        String name = null;
        String selectQuery = "SELECT  user_name FROM user_data ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            while (cursor.moveToNext()) {
                name = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }

    public String getStudentid() {
        String value = null;
        String selectQuery = "SELECT  student_id FROM user_data ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            while (cursor.moveToNext()) {
                value = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }


    public String getmobileno() {
        String value = null;
        String selectQuery = "SELECT  mobile FROM user_data ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            while (cursor.moveToNext()) {
                value = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * Clears the stored user by dropping and recreating user_data; this CREATE text must stay
     * identical to the one in onCreate, or the table's columns would depend on which path built
     * it.
     */
    public void dropUser() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DROP TABLE IF EXISTS user_data";
        db.execSQL(query);

        SQLiteDatabase database = this.getWritableDatabase();
        String userdata = "CREATE TABLE IF NOT EXISTS user_data(id INTEGER PRIMARY KEY,fname TEXT,l_name TEXT,cus_email TEXT,role_id TEXT," +
                "user_name TEXT,role_name TEXT,user_id TEXT,apitoken TEXT,student_id TEXT,classname TEXT,classid TEXT,mobile TEXT)";
        database.execSQL(userdata);
    }


    /**
     * Drops and recreates background, which empties every cached setting before a fresh round of
     * insert_background calls.
     */
    public void drop_background() {
        Log.d("question_", "deleted");
        Log.d("question_", "deleted");
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DROP TABLE IF EXISTS background";
        db.execSQL(query);
        SQLiteDatabase dbs = this.getWritableDatabase();
        String backg = "CREATE TABLE IF NOT EXISTS background(id INT,setting TEXT,value TEXT)";
        dbs.execSQL(backg);

    }


    /**
     * The values go into the columns id, setting and value, the order that get_background_list
     * relies on when it reads by index.
     */
    public void insert_background(int id, String setting, String value ) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("setting", setting);
        values.put("value", value);
        database.insert("background", null, values);
        DatabaseManager.getInstance().closeDatabase();
        Log.d("Local_db", "background inserted");
    }


    /**
     * Reads columns by position (0 is id, 1 is setting, 2 is value), so SELECT * maps correctly
     * only while the CREATE order in onCreate stays the same. An empty table gives an empty list,
     * never null.
     */
    public ArrayList<SubjectBo> get_background_list() {
        String selectQuery = "SELECT  * FROM background";
        ArrayList<SubjectBo> sub_bo = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            while (cursor.moveToNext()) {
                SubjectBo bo = new SubjectBo();
                bo.setId(cursor.getInt(0));
                bo.setSetting(cursor.getString(1));
                bo.setValue(cursor.getString(2));
                sub_bo.add(bo);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sub_bo;
    }

    /**
     * Empties question with DELETE rather than DROP, so the CREATE afterwards does nothing unless
     * the table was missing. db.close() ends that connection, and the next getWritableDatabase
     * call opens a new one for the CREATE.
     */
    public void drop_ques() {
        Log.d("question_", "deleted");
        Log.d("question_", "deleted");
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM question";
        db.execSQL(deleteQuery);
        db.close();
        SQLiteDatabase dbs = this.getWritableDatabase();
        String ques = "CREATE TABLE IF NOT EXISTS question(que_id INT,name TEXT,ans TEXT,mark TEXT)";
        dbs.execSQL(ques);

    }


    /**
     * Without an earlier drop_ques, rows from previous calls stay beside the new ones, since the
     * question table has no key that a new row could replace.
     */
    public void inset_question(int que_id, String name, String ans, String mark ) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("que_id", que_id);
        values.put("name", name);
        values.put("ans", ans);
        values.put("mark", mark);
        database.insert("question", null, values);
        DatabaseManager.getInstance().closeDatabase();
        Log.d("Local_db", "question inserted");
    }


    /**
     * Maps columns by position as que_id, name, ans and mark, and que_id becomes the PracticePO
     * id; an empty table gives an empty list.
     */
    public ArrayList<PracticePO> get_ques_list() {
        String selectQuery = "SELECT  * FROM question";
        ArrayList<PracticePO> practice = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            while (cursor.moveToNext()) {
                PracticePO bo = new PracticePO();
                bo.setId(cursor.getInt(0));
                bo.setQuestion_name(cursor.getString(1));
                bo.setAnswer(cursor.getString(2));
                bo.setMark(cursor.getString(3));
                practice.add(bo);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return practice;
    }


    /**
     * Overwrites every profile column, user_id included, on the rows whose user_id equals the
     * argument. If no row matches, update changes nothing and inserts no row, so the user must
     * already be stored through user_data. A null user_id becomes the text null through
     * String.valueOf, which matches only a row holding that literal text.
     */
    public void update_user( String f_name, String l_name,  String cus_email,
                             String role_id, String user_name, String role_name, String user_id,
                             String apitoken, String student_id, String classname, String classid,String mobile) {
        Log.i("Update", "Updateuser");
        Log.i("kjfdhjg", classname + "fdhdgfg" + user_id);
        SQLiteDatabase mDb = this.getWritableDatabase();
        ContentValues args = new ContentValues();

        args.put("fname", f_name);
        args.put("l_name", l_name);
        args.put("cus_email", cus_email);
        args.put("role_id",role_id);
        args.put("user_name", user_name);
        args.put("role_name", role_name);
        args.put("user_id", user_id);
        args.put("apitoken", apitoken);
        args.put("student_id", student_id);
        args.put("classname", classname);
        args.put("classid", classid);
        args.put("mobile",mobile);

        // user_id is bound as a parameter rather than concatenated into the clause
        mDb.update("user_data", args, "user_id=?", new String[]{String.valueOf(user_id)});
        // Closing here ends the helper's writable connection; the next getWritableDatabase call
        // opens it again.
        mDb.close();
    }


    /**
     * Uses the same DELETE, close and CREATE sequence as drop_ques, applied to the classes table.
     */
    public void drop_class() {
        Log.d("classes", "deleted");
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM classes";
        db.execSQL(deleteQuery);
        db.close();
        SQLiteDatabase database = this.getWritableDatabase();
        String classes = "CREATE TABLE IF NOT EXISTS classes(class_id INT,class_name TEXT,school_type_id TEXT,comments TEXT)";
        database.execSQL(classes);
    }
    /**
     * class_id is stored in an INT column while get_class_list reads it back with getString, so 7
     * goes in and the text 7 comes out.
     */
    public void inset_class(int class_id, String class_name, String school_type_id, String comments) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("class_id", class_id);
        values.put("class_name", class_name);
        values.put("school_type_id", school_type_id);
        values.put("comments", comments);
        database.insert("classes", null, values);
        DatabaseManager.getInstance().closeDatabase();
        Log.d("Local_db", "classes inserted");
    }


    /**
     * Maps columns by position as class_id, class_name, school_type_id and comments; the list is
     * empty, not null, when nothing is cached.
     */
    public ArrayList<SubjectBo> get_class_list() {
        String selectQuery = "SELECT  * FROM classes";
        ArrayList<SubjectBo> classes = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            while (cursor.moveToNext()) {
                SubjectBo bo = new SubjectBo();
                bo.setClass_id(cursor.getString(0));
                bo.setClass_name(cursor.getString(1));
                bo.setSchool_type_id(cursor.getString(2));
                bo.setComments(cursor.getString(3));
                classes.add(bo);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return classes;
    }
}
