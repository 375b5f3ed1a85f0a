/*
 * Keeps per-recording data in a local SQLite database: priority contact IDs, notes keyed by
 * recording file name, and a call type for each file name. SQLiteOpenHelper calls onCreate to
 * build the three tables on first open. Each method then gets the database through
 * getWritableDatabase and runs one bound query or write. The methods that read a cursor close it
 * themselves, but the two getAll methods hand back open cursors. No table has a key or unique
 * constraint, so inserts can add duplicate rows, and the Check methods report whether a matching
 * row already exists.
 */
package com.quadevel.callrecorderfive.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "CALLRECORDER";//Database Name
    // Table Names
    public static final String TABLE_PRIORITY_CONTACTS_NAME = "PRIORITYCONTACTS";
    public static final String TABLE_NOTES = "TABLENOTES";
    public static final String TABLE_CALLLOGS = "CALLLOGS";
    public static final String KEY_PRIORITY_CONTACTS_ID = "ID";
    public static final String KEY_NOTES_NOTES = "NOTES";
    public static final String KEY_NOTES_FILENAME = "FILENAME";
    //Table Call Logs
    public static final String KEY_CALLLOGS_TYPE = "TYPE";
    /**
     * Same column text as KEY_NOTES_FILENAME, but here it names the file-name column of CALLLOGS.
     */
    public static final String KEY_CALLLOGS_FILNAME = "FILENAME";


    public DatabaseHelper(Context context) {
        // The null argument selects the default cursor factory. The database file is created or
        // opened on the first getWritableDatabase call, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //Check wheteher notes is already in Available or Not
    public boolean CheckIsNoteAlreadyInDBorNot(String fieldValue) {
        SQLiteDatabase db = getWritableDatabase();
        String Query = "SELECT " + KEY_NOTES_NOTES + " FROM " + TABLE_NOTES + " WHERE " + KEY_NOTES_FILENAME + "=?";
        // Concatenating with an empty string turns a null argument into the text "null", so a null
        // file name is matched as that text instead of failing to bind.
        Cursor cursor = db.rawQuery(Query, new String[]{"" + fieldValue});
        // True for any row with this file name, including one from InsertSave whose NOTES is null,
        // so it does not show that note text exists.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    //Check if file is already saved or not
    public boolean CheckIsFileNameAvailable(String fieldValue) {
        SQLiteDatabase db = getWritableDatabase();
        String Query = "SELECT " + KEY_NOTES_FILENAME + " FROM " + TABLE_NOTES + " WHERE " + KEY_NOTES_FILENAME + "=?";
        Cursor cursor = db.rawQuery(Query, new String[]{"" + fieldValue});
        // Same row test as CheckIsNoteAlreadyInDBorNot; only the selected column differs, and that
        // does not change the count.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Every column is text with no key or constraint, and these literal table and column names
        // must match the constants above.
        sqLiteDatabase.execSQL("create table PRIORITYCONTACTS(ID text);");
        sqLiteDatabase.execSQL("create table TABLENOTES(FILENAME text,NOTES text);");
        sqLiteDatabase.execSQL("create table CALLLOGS(FILENAME text,TYPE text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    //  insert record prority contact
    public boolean InsertPriorityContact(String InsertID) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_PRIORITY_CONTACTS_ID, InsertID);
// key 	Column name
// value 	Value to insert into the column
        db.insert(TABLE_PRIORITY_CONTACTS_NAME, null, contentValues);
        // The result is always true; the row ID returned by insert is not used.
        return true;
    }

    //   insert record Notes
    public boolean InsertNotes(String InsertFileName, String InsertNotes) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NOTES_FILENAME, InsertFileName);
        contentValues.put(KEY_NOTES_NOTES, InsertNotes);
        // Always adds a new row, even when the file name already has one; UpdateNotes is the
        // method that rewrites NOTES in existing rows.
        db.insert(TABLE_NOTES, null, contentValues);
        return true;
    }

    // Insert Save File In TableNotes
    public boolean InsertSave(String InsertFileName) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NOTES_FILENAME, InsertFileName);
        // Adds a row holding only the file name with NOTES left null; a later UpdateNotes for that
        // file name fills NOTES in.
        db.insert(TABLE_NOTES, null, contentValues);
        return true;
    }

    //Delete saved item by file name
    public boolean DeleteSavedItem(String recordingname) {
        SQLiteDatabase db = getWritableDatabase();
        String Query = "DELETE FROM " + TABLE_NOTES + " WHERE " + KEY_NOTES_FILENAME + "=?";
        // Removes every TABLENOTES row for the file name, the same rows DeleteNotes removes, but
        // it reports true even when nothing matched.
        db.execSQL(Query, new Object[]{"" + recordingname});
        return true;
    }

    //    Update Notes
    public boolean UpdateNotes(String filename, String notes) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NOTES_NOTES, notes);
        // Rewrites NOTES in every row with this file name; when none exists nothing is written and
        // true is still returned.
        db.update(TABLE_NOTES, contentValues, KEY_NOTES_FILENAME + "= ?", new String[]{filename});
        return true;
    }

    //   delete record
    public boolean DeletePriorityContact(String DeleteID) {
        SQLiteDatabase db = getWritableDatabase();
        // True only when at least one row was removed; all duplicate rows with the same ID go
        // together.
        return db.delete(TABLE_PRIORITY_CONTACTS_NAME, KEY_PRIORITY_CONTACTS_ID + "=?", new String[]{"" + DeleteID}) > 0;
    }

    //   delete record
    public boolean DeleteNotes(String DeleteFilename) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(TABLE_NOTES, KEY_NOTES_FILENAME + "=?", new String[]{"" + DeleteFilename}) > 0;
    }


    // get single record
    public ArrayList<Integer> getRecordPriorityContact(String ID) throws SQLException {
        SQLiteDatabase db = getWritableDatabase();

        ArrayList<Integer> ArrayOfRecords = new ArrayList<Integer>();
        // Yields one entry per matching row, so an ID inserted twice appears twice, and an empty
        // list means no row holds the ID.
        Cursor mCursor = db.rawQuery("select * from " + TABLE_PRIORITY_CONTACTS_NAME + " where ID" + "=?", new String[]{"" + ID});

        if (mCursor != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop never runs.
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                ArrayOfRecords.add(mCursor.getInt(mCursor.getColumnIndex(KEY_PRIORITY_CONTACTS_ID)));
                mCursor.moveToNext();
            }
            mCursor.close();
        }
        return ArrayOfRecords;
    }

    //get Notes
    public String getNotes(String fileName) {
        SQLiteDatabase db = getWritableDatabase();
        String notes = "";
        Cursor cursor = null;
        try {
            String Query = "SELECT " + KEY_NOTES_NOTES + " FROM " + TABLE_NOTES + " WHERE " + KEY_NOTES_FILENAME + "=?";
            cursor = db.rawQuery(Query, new String[]{"" + fileName});
            // Only the first matching row is read. No match leaves the empty string, and a row
            // made by InsertSave gives back its null NOTES.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                notes = cursor.getString(cursor.getColumnIndex(KEY_NOTES_NOTES));


            }
        } finally {
            cursor.close();
        }
        return notes;
    }

    //get CallType
    public String getCallType(String fileName) {
        SQLiteDatabase db = getWritableDatabase();
        String notes = "";
        Cursor cursor = null;
        try {
            String Query = "SELECT " + KEY_CALLLOGS_TYPE + " FROM " + TABLE_CALLLOGS + " WHERE " + KEY_CALLLOGS_FILNAME + "=?";
            cursor = db.rawQuery(Query, new String[]{"" + fileName});
            // As in getNotes, the first matching CALLLOGS row wins and no match returns the empty
            // string.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                notes = cursor.getString(cursor.getColumnIndex(KEY_CALLLOGS_TYPE));
            }
        } finally {
            cursor.close();
        }
        return notes;
    }


    // get All record
    public Cursor getAllRecordsPriorityContact() {

        SQLiteDatabase db = getWritableDatabase();
        // No ordering is given, and the caller owns the returned cursor and must close it.
        return db.query(TABLE_PRIORITY_CONTACTS_NAME, new String[]{KEY_PRIORITY_CONTACTS_ID}, null, null, null, null, null);
    }

    //   insert record Call Logs
    public boolean InsertCalllog(String InsertFileName, String InsertType) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_CALLLOGS_FILNAME, InsertFileName);
        contentValues.put(KEY_CALLLOGS_TYPE, InsertType);
        // Nothing here checks for an existing row; a second insert for one file name makes two
        // rows, and getCallType reads the first.
        db.insert(TABLE_CALLLOGS, null, contentValues);
        Log.e(getClass().getSimpleName(), "DATA INSERTED --FILENAME : " + InsertFileName + " TYPE : " + InsertType);
        return true;
    }

    //    Check if file name is already available or not
    public boolean CheckIsFileNameAvailableInbox(String fieldValue) {
        SQLiteDatabase db = getWritableDatabase();
        String Query = "SELECT " + KEY_CALLLOGS_FILNAME + " FROM " + TABLE_CALLLOGS + " WHERE " + KEY_CALLLOGS_FILNAME + "=?";
        Cursor cursor = db.rawQuery(Query, new String[]{"" + fieldValue});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    //   delete record
    public boolean DeleteCalllog(String DeleteFile) {
        SQLiteDatabase db = getWritableDatabase();
        // True only when at least one CALLLOGS row for the file name was removed.
        return db.delete(TABLE_CALLLOGS, KEY_CALLLOGS_FILNAME + "=?", new String[]{"" + DeleteFile}) > 0;
    }

    // get all record
    public Cursor getAllRecordsCalllogs() {

        SQLiteDatabase db = getWritableDatabase();
        // The caller owns the returned cursor and must close it; each row gives FILENAME at column
        // 0 and TYPE at column 1.
        return db.query(TABLE_CALLLOGS, new String[]{KEY_CALLLOGS_FILNAME, KEY_CALLLOGS_TYPE}, null, null, null, null, null);
    }
}
