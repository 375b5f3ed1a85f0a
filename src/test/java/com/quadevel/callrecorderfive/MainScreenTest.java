/*
 * Drives MainActivity end to end on Robolectric, using real files under external storage, a test
 * contacts provider and the app's DatabaseHelper. Each test writes recordings into day subfolders,
 * logs calls and marks saves, then opens the main screen. It reads the inbox and saved lists
 * through the fragments' static list views. AsyncTasks run inline and the main looper is idled
 * after each action, so the lists have been rebuilt before any assertion. The tests cover row
 * selection, row contents, date headers, save, delete, filtering, playback and the 12/24-hour
 * preference.
 */
package com.quadevel.callrecorderfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevel.callrecorderfive.fragment.FragmentInbox;
import com.quadevel.callrecorderfive.fragment.FragmentSaved;
import com.quadevel.callrecorderfive.utils.Constants;
import com.quadevel.callrecorderfive.utils.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Photo URI returned for every column except the name. A test registers a stream for it to see
     * whether rows load pictures.
     */
    private static final String PHOTO = "content://photos/alice";

    /** The phone's contacts: it knows one number, with a photo. */
    public static class Contacts extends ContentProvider {
        /**
         * Only +15551234567 matches, giving one row named Alice. Any other number gets an empty
         * cursor, which is the no-contact case. Every projected column other than DISPLAY_NAME
         * receives the photo URI.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("+15551234567".equals(uri.getLastPathSegment())) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = projection[i].equals(ContactsContract.PhoneLookup.DISPLAY_NAME) ? "Alice" : PHOTO;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The remaining methods do nothing; the tests only query.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseHelper db;
    private File folder;

    @Before
    public void setUp() {
        // FILE_DIRECTORY is static, so it is cleared to keep one test's folder from reaching the
        // next.
        Constants.FILE_DIRECTORY = null;
        // AsyncTasks run inline on the calling thread, so background loading completes within the
        // call that starts it.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Registers the provider under the contacts authority, so the app's phone lookups reach
        // it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        db = new DatabaseHelper(app);
        // This is the folder the app uses when no folder-name preference is set.
        folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.default_folder_name));
    }

    /** Places a recording in its day's subfolder and logs the call; type null leaves it unlogged. */
    private File record(String name, String type) throws Exception {
        // FOLDERNAME takes characters 1 to 8, so d20261218093000+15551234567.amr lands in
        // 20261218/.
        File file = new File(folder, Constants.FOLDERNAME(name) + "/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        if (type != null) {
            // The log key is the name without its extension. In these tests type "0" shows the
            // incoming icon and "1" shows the outgoing icon.
            db.InsertCalllog(name.substring(0, name.lastIndexOf('.')), type);
        }
        return file;
    }

    private MainActivity openMain() {
        // setup() creates, starts and resumes the activity, and idling then drains the main looper
        // before the lists are read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row with no recycled view, so each call runs the adapter's binding again.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int image(View view, int id) {
        // Compares by the source resource id, which Robolectric records on drawables created from
        // resources.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String key(File file) {
        // The database key for a file is its name without the extension.
        return file.getName().substring(0, file.getName().lastIndexOf('.'));
    }

    private File a, b, c, d, e, f, g;

    /**
     * Inbox: b (18th 14:30, unknown, outgoing), a (18th 09:30, Alice, incoming), c (17th).
     * Saved: f (15th, Alice) and g (15th), never logged, e (16th, logged). d is in no list.
     */
    private void recordings() throws Exception {
        a = record("d20261218093000+15551234567.amr", "0");
        b = record("d20261218143000+15557654321.amr", "1");
        c = record("d20261217081500+15551234567.amr", "0");
        d = record("d20261218100000+15550000000.amr", null);
        e = record("d20261216120000+15557654321.amr", "1");
        f = record("d20261215120000+15551234567.amr", null);
        g = record("d20261215130000+15557654321.amr", null);
        db.InsertSave(key(e));
        db.InsertSave(key(f));
        db.InsertSave(key(g));
    }

    private void press(MainActivity main, int menuItem) {
        // The looper is idled before and after the click, so pending work and the rebuilt pages
        // settle around the action.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(menuItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inboxListsCallLoggedRecordingsThatAreNotSaved() throws Exception {
        recordings();
        // 65000 ms becomes 65 s, shown as 01:05. Files without metadata yield null, so parseLong
        // throws and the row shows 00:00.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(a.getPath()), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        MainActivity main = openMain();
        ListView inbox = FragmentInbox.listView;

        // The newest row comes first: b at 14:30, then a at 09:30, then c from the day before.
        assertEquals(3, inbox.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.tv_fragment_inbox_no_record).getVisibility());
        View first = row(inbox, 0);
        assertEquals("+15557654321", text(first, R.id.tvDisplayName));
        assertEquals("02:30 PM", text(first, R.id.tvTimeStart));
        assertEquals("00:00", text(first, R.id.tvTimeElapsed));
        // A date header shows on the first row of each day and is hidden on later rows of the same
        // day.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_parent_date).getVisibility());
        assertEquals("Fri, 18 Dec 2026", text(first, R.id.tvDate));
        assertEquals(R.drawable.ic_outgoing, image(first, R.id.ivCallType));
        // b's number has no contact, so the default user picture is shown.
        assertEquals(R.drawable.ic_user, image(first, R.id.ivContactPicture));
        View second = row(inbox, 1);
        assertEquals("Alice", text(second, R.id.tvDisplayName));
        assertEquals("09:30 AM", text(second, R.id.tvTimeStart));
        assertEquals("01:05", text(second, R.id.tvTimeElapsed));
        assertEquals(View.GONE, second.findViewById(R.id.ll_parent_date).getVisibility());
        assertEquals(R.drawable.ic_incomming, image(second, R.id.ivCallType));
        View third = row(inbox, 2);
        assertEquals(View.VISIBLE, third.findViewById(R.id.ll_parent_date).getVisibility());
        assertEquals("Thu, 17 Dec 2026", text(third, R.id.tvDate));
    }

    @Test
    public void emptyInboxShowsTheEmptyText() {
        MainActivity main = openMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_fragment_inbox_no_record).getVisibility());
        assertEquals(View.GONE, FragmentInbox.listView.getVisibility());
    }

    @Test
    public void savedRowsLeaveTheInboxAndAppearInSaved() throws Exception {
        recordings();
        MainActivity main = openMain();
        assertEquals(3, FragmentSaved.listView.getAdapter().getCount());
        AtomicBoolean closed = new AtomicBoolean();
        // The stream for Alice's photo records when it is closed. Binding saved row 0, f with
        // Alice's number, must open it and close it.
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse(PHOTO), new ByteArrayInputStream(new byte[0]) {
            @Override
            public void close() {
                closed.set(true);
            }
        });
        row(FragmentSaved.listView, 0);
        assertTrue(closed.get());

        // Rows 0 and 1 are b and a. Saving them leaves only c in the inbox and adds both to saved,
        // giving 3 + 2 = 5.
        FragmentInbox.listView.setItemChecked(0, true);
        FragmentInbox.listView.setItemChecked(1, true);
        press(main, R.id.inbox_save);

        assertEquals(1, FragmentInbox.listView.getAdapter().getCount());
        assertEquals("Alice", text(row(FragmentInbox.listView, 0), R.id.tvDisplayName));
        assertEquals(5, FragmentSaved.listView.getAdapter().getCount());
        assertTrue(db.CheckIsFileNameAvailable(key(a)));
        assertTrue(db.CheckIsFileNameAvailable(key(b)));
    }

    @Test
    public void deletedInboxRowsAndTheirFilesAreGone() throws Exception {
        recordings();
        MainActivity main = openMain();

        // Row 0 is b; deleting it removes its file and leaves a and c.
        FragmentInbox.listView.setItemChecked(0, true);
        press(main, R.id.inbox_delete);

        ListView inbox = FragmentInbox.listView;
        assertEquals(2, inbox.getAdapter().getCount());
        assertFalse(b.exists());
        assertTrue(a.exists());
        // a is now first, so it must take over the header for the 18th that b carried.
        assertEquals(View.VISIBLE, row(inbox, 0).findViewById(R.id.ll_parent_date).getVisibility());

        inbox.setItemChecked(0, true);
        inbox.setItemChecked(1, true);
        press(main, R.id.inbox_delete);
        // Deleting the last two rows empties the inbox and brings back the empty text.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_fragment_inbox_no_record).getVisibility());
    }

    @Test
    public void deletedSavedRowsTheirFilesAndSavedRecordsAreGone() throws Exception {
        recordings();
        MainActivity main = openMain();
        ListView saved = FragmentSaved.listView;

        // Saved row 0 is f. Its file and its save record both go, while e keeps both.
        saved.setItemChecked(0, true);
        press(main, R.id.inbox_delete);

        assertEquals(2, saved.getAdapter().getCount());
        assertFalse(f.exists());
        assertTrue(e.exists());
        assertFalse(db.CheckIsFileNameAvailable(key(f)));
        assertTrue(db.CheckIsFileNameAvailable(key(e)));
        // Row 1 is then e, which is on a different day, so it carries a header.
        assertEquals(View.VISIBLE, row(saved, 1).findViewById(R.id.ll_parent_date).getVisibility());
    }

    private ActivityController<ActivityPlayer> open(MainActivity main, ListView list, int position, File expected) {
        // Clicking a row must start the player with only the file's name in AUDIOFILEPATH; the
        // player rebuilds the full path itself.
        list.performItemClick(row(list, position), position, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getStringExtra("AUDIOFILEPATH"));
        return Robolectric.buildActivity(ActivityPlayer.class, intent).setup();
    }

    @Test
    public void tappedRowPlaysInThePlayerUntilPaused() throws Exception {
        recordings();
        // Media info for a and f, 65000 ms and 5000 ms long with no preparation delay, lets the
        // player's prepare succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MainActivity main = openMain();

        // Inbox row 1 is a, Alice's call at 09:30.
        ActivityController<ActivityPlayer> controller = open(main, FragmentInbox.listView, 1, a);
        ActivityPlayer player = controller.get();
        MediaPlayer mediaPlayer = player.mediaPlayer;
        assertEquals(DataSource.toDataSource(a.getPath()), shadowOf(mediaPlayer).getDataSource());
        assertTrue(mediaPlayer.isPlaying());
        Button playPause = player.findViewById(R.id.btnPlayPause);
        playPause.performClick();
        assertFalse(mediaPlayer.isPlaying());
        assertEquals("Play", playPause.getText().toString());
        playPause.performClick();
        assertTrue(mediaPlayer.isPlaying());
        controller.destroy();
        // onDestroy released the player, which the shadow reports as END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());

        // A saved row opens the same player, and f is found in its own day folder.
        player = open(main, FragmentSaved.listView, 0, f).get();
        assertTrue(player.mediaPlayer.isPlaying());
    }

    /**
     * Filtering completes asynchronously, so this idles the looper in 10 ms steps until the
     * listener fires. It then returns the adapter's row count.
     */
    private static int filter(ArrayAdapter<?> adapter, String text) {
        final AtomicBoolean done = new AtomicBoolean();
        adapter.getFilter().filter(text, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                done.set(true);
            }
        });
        while (!done.get()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return adapter.getCount();
    }

    @Test
    public void filtersKeepRowsWhoseNameOrNumberContainsTheText() throws Exception {
        recordings();
        MainActivity main = openMain();
        ArrayAdapter<?> inbox = (ArrayAdapter<?>) FragmentInbox.listView.getAdapter();
        ArrayAdapter<?> saved = (ArrayAdapter<?>) FragmentSaved.listView.getAdapter();

        // Alice's number matches a and c, which are on different days, so row 1 keeps its header.
        assertEquals(2, filter(inbox, "Alice"));
        assertEquals(View.VISIBLE, row(FragmentInbox.listView, 1).findViewById(R.id.ll_parent_date).getVisibility());
        FragmentInbox.listView.setItemChecked(0, true);
        // Deleting filtered row 0, which is a, leaves b and c once null clears the filter.
        press(main, R.id.inbox_delete);
        assertEquals(2, filter(inbox, null));
        assertEquals(1, filter(inbox, "7654321"));
        // Matching ignores case: ALICE finds f.
        assertEquals(1, filter(saved, "ALICE"));
        // The number fragment matches both g and e.
        assertEquals(2, filter(saved, "7654321"));
        assertEquals(View.VISIBLE, row(FragmentSaved.listView, 1).findViewById(R.id.ll_parent_date).getVisibility());
        // Filtered row 0 here is g, so g's file goes and f's stays.
        FragmentSaved.listView.setItemChecked(0, true);
        press(main, R.id.inbox_delete);
        assertFalse(g.exists());
        assertTrue(f.exists());
        // Saved now holds f and e, and no name or number contains bob.
        assertEquals(0, filter(saved, "bob"));
        assertEquals(2, filter(saved, null));
    }

    @Test
    public void startTimesFollowThe24HourPreference() throws Exception {
        // Both calls are on the same day, at 00:05 and 12:05, and the later one is row 0.
        record("d20261218000500+15551234567.amr", "0");
        record("d20261218120500+15551234567.amr", "0");
        openMain();
        // In 12-hour form, midnight and noon both show 12 and differ only by AM or PM.
        assertEquals("12:05 PM", text(row(FragmentInbox.listView, 0), R.id.tvTimeStart));
        assertEquals("12:05 AM", text(row(FragmentInbox.listView, 1), R.id.tvTimeStart));

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.preference_key_use_24_hour_format), true).commit();
        // A new MainActivity rereads the preference, so the same rows now show 24-hour times.
        openMain();
        assertEquals("12:05", text(row(FragmentInbox.listView, 0), R.id.tvTimeStart));
        assertEquals("00:05", text(row(FragmentInbox.listView, 1), R.id.tvTimeStart));
    }
}
