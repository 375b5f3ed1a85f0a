/*
 * Exercises DatabaseHelper's records through insert, lookup and delete: priority contacts, notes,
 * saved items and call logs. The expected counts assume each test starts on an empty database.
 * Every delete method tested here that returns a value reports whether a row was removed, so
 * deleting the same key a second time gives false.
 */
package com.quadevel.callrecorderfive.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own helper.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Closes the cursor after reading its count, so callers can pass a query's cursor straight in.
     */
    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void priorityContactsAreStoredFoundListedAndDeleted() {
        db.InsertPriorityContact("7");
        db.InsertPriorityContact("9");
        // Matches come back as a list of Integer, so the stored string "7" is compared as the
        // number 7.
        assertEquals(Collections.singletonList(7), db.getRecordPriorityContact("7"));
        assertEquals(2, count(db.getAllRecordsPriorityContact()));
        assertTrue(db.DeletePriorityContact("7"));
        assertFalse(db.DeletePriorityContact("7"));
        // After a delete, looking up the same key gives an empty list, not null.
        assertTrue(db.getRecordPriorityContact("7").isEmpty());
    }

    @Test
    public void notesAndSavedItemsAreStoredCheckedUpdatedAndDeleted() {
        // A file name with no note gives an empty string rather than null.
        assertEquals("", db.getNotes("d20261218093000+15551234567"));
        db.InsertNotes("d20261218093000+15551234567", "call back");
        assertTrue(db.CheckIsNoteAlreadyInDBorNot("d20261218093000+15551234567"));
        // The read-back shows that UpdateNotes replaces the text of the existing note.
        db.UpdateNotes("d20261218093000+15551234567", "done");
        assertEquals("done", db.getNotes("d20261218093000+15551234567"));
        assertTrue(db.DeleteNotes("d20261218093000+15551234567"));
        assertFalse(db.DeleteNotes("d20261218093000+15551234567"));
        assertFalse(db.CheckIsNoteAlreadyInDBorNot("d20261218093000+15551234567"));

        db.InsertSave("d20261217081500+15551234567");
        assertTrue(db.CheckIsFileNameAvailable("d20261217081500+15551234567"));
        // DeleteSavedItem returns nothing, so the removal is checked through
        // CheckIsFileNameAvailable instead.
        db.DeleteSavedItem("d20261217081500+15551234567");
        assertFalse(db.CheckIsFileNameAvailable("d20261217081500+15551234567"));
    }

    @Test
    public void callLogsAreStoredCheckedTypedListedAndDeleted() {
        // An unknown file name gives an empty call type, in the same way as an unknown note.
        assertEquals("", db.getCallType("d20261218093000+15551234567"));
        // The call type is stored as a string and comes back unchanged.
        db.InsertCalllog("d20261218093000+15551234567", "1");
        db.InsertCalllog("d20261217081500+15551234567", "0");
        assertTrue(db.CheckIsFileNameAvailableInbox("d20261218093000+15551234567"));
        assertEquals("1", db.getCallType("d20261218093000+15551234567"));
        // Two different file names give two rows in the full listing.
        assertEquals(2, count(db.getAllRecordsCalllogs()));
        assertTrue(db.DeleteCalllog("d20261218093000+15551234567"));
        assertFalse(db.DeleteCalllog("d20261218093000+15551234567"));
        assertFalse(db.CheckIsFileNameAvailableInbox("d20261218093000+15551234567"));
    }
}
