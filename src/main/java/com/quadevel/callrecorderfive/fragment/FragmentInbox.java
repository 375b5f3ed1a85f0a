/*
 * Builds the inbox tab from the recordings folder on external storage. Each file name becomes a
 * POJOInbox carrying date, time, contact and duration, and only files the database reports as
 * inbox entries and not as saved are kept. DefineViews runs that scan on the calling thread, gives
 * the list to AdapterInbox2, and wires a multi-select action mode: save writes file names to the
 * database and delete passes the selection to the adapter. Tapping a row opens ActivityPlayer.
 * onCreateView sets Constants.FILE_DIRECTORY and the DatabaseHelper before DefineViews, because
 * the scan reads both.
 */
package com.quadevel.callrecorderfive.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevel.callrecorderfive.ActivityPlayer;
import com.quadevel.callrecorderfive.MainActivity;
import com.quadevel.callrecorderfive.R;
import com.quadevel.callrecorderfive.adapter.AdapterInbox2;
import com.quadevel.callrecorderfive.utils.AudioFileData;
import com.quadevel.callrecorderfive.utils.Constants;
import com.quadevel.callrecorderfive.utils.DatabaseHelper;
import com.quadevel.callrecorderfive.utils.POJOInbox;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FragmentInbox extends Fragment {

    View view;
    private AdapterInbox2 adapterInbox;
    private ArrayList<POJOInbox> pojoInboxes;
    private DatabaseHelper databaseHelper;

    private TextView tv_fragment_inbox_no_record;
    /**
     * Static, so it holds the list of whichever instance last ran DefineViews; the action-mode
     * callbacks read it through this field.
     */
    public static ListView listView;

    ActionMode mActionMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inbox, container, false);

        // Must be created before DefineViews, because GetAllFileDetails queries it for every file
        // it lists.
        databaseHelper = new DatabaseHelper(getActivity());
        pojoInboxes = new ArrayList<>();

        // Shared static folder name that DefineViews and LoadData read, so it must be set before
        // either runs.
        Constants.FILE_DIRECTORY = AudioFileData.RetriveFolderName(getActivity());

        DefineViews();

        // Shows a progress dialog while GetAllFileDetails runs again on a worker thread; the list
        // shown comes from the scan already done in DefineViews.
        new LoadData().execute();

        return view;
    }

    private void DefineViews() {
        tv_fragment_inbox_no_record = (TextView) view.findViewById(R.id.tv_fragment_inbox_no_record);
        listView = (ListView) view.findViewById(R.id.listView);

        // Scans the folder synchronously and installs the adapter before the listeners below are
        // attached, since they dereference adapterInbox.
        SetAdapterList(GetAllFileDetails(Constants.FILE_DIRECTORY));



        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode actionMode, int i, long l, boolean checked) {


                // Calls toggleSelection method from the adapter
                int checkedcount = listView.getCheckedItemCount();
                // The title uses the ListView's own checked count, while the adapter keeps a
                // separate selection that getSelectedIds later returns.
                actionMode.setTitle(checkedcount + " Selected");
                adapterInbox.toggleSelection(i);

            }

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                actionMode.getMenuInflater().inflate(R.menu.menu_inbox, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // Returning false tells the framework the menu inflated in onCreateActionMode
                // needs no update.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                boolean returnValue = true;
                switch (menuItem.getItemId()) {
                    case R.id.inbox_save:
                        // Calls getSelectedIds method from the adapter
                        final SparseBooleanArray selecteds = adapterInbox
                                .getSelectedIds();
                        // Captures all selected ids with a loop
                        for (int i = (selecteds.size() - 1); i >= 0; i--) {
                            if (selecteds.valueAt(i)) {
                                POJOInbox selecteditem = adapterInbox.getItem(selecteds.keyAt(i));
                                // Remove selected items following the ids
                                adapterInbox.removeFromList(selecteditem);

                                Log.e("DATABASE FILE", selecteditem.getAudioFileName().substring(0, selecteditem.getAudioFileName().lastIndexOf('.')));

                                // Stores the file name without its extension, the same form that
                                // GetAllFileDetails checks. A name with no dot makes lastIndexOf
                                // return -1, and substring then throws.
                                databaseHelper.InsertSave(selecteditem.getAudioFileName().substring(0, selecteditem.getAudioFileName().lastIndexOf('.')));
                            }
                        }
                        // When the last row is removed, the empty-state text replaces the list.
                        if (adapterInbox.getCount() == 0) {
                            tv_fragment_inbox_no_record.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        // Close CAB
                        actionMode.finish();

                        // Reassigns the pager's adapter so the pager sets up its pages again and
                        // the other tab can reflect the newly saved entries.
                        MainActivity.viewPager.setAdapter(MainActivity.adapter);

                        break;
                    case R.id.inbox_delete:
                        // Calls getSelectedIds method from the adapter
                        final SparseBooleanArray selected = adapterInbox
                                .getSelectedIds();
                        // Unlike save, delete makes no database call here and leaves removing the
                        // selected positions to the adapter.
                        adapterInbox.remove(selected);

                        if (adapterInbox.getCount() == 0) {
                            tv_fragment_inbox_no_record.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        // Close CAB
                        actionMode.finish();

                        break;
                    default:
                        // Unknown menu items report false so the system can handle them elsewhere.
                        returnValue = false;
                        break;
                }
                return returnValue;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                // Clears the adapter's selection so the next action mode starts with nothing
                // selected.
                adapterInbox.removeSelection();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LinearLayout linearLayoutRow = (LinearLayout) view;
                LinearLayout linearLayoutItem = (LinearLayout) linearLayoutRow.findViewById(R.id.ll_parent_inbox);

                // The row's ll_parent_inbox view carries the file path as its tag, and the player
                // receives it under the AUDIOFILEPATH extra.
                String filename = linearLayoutItem.getTag().toString();

                Log.e("filename", "filename : " + filename);

                if (filename != null) {
                    Intent iActivityPlayer = new Intent(getActivity(), ActivityPlayer.class);
                    iActivityPlayer.putExtra("AUDIOFILEPATH", filename);
                    startActivity(iActivityPlayer);

                }
            }
        });
    }

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            MenuInflater menuInflater = mode.getMenuInflater();
            menuInflater.inflate(R.menu.menu_player, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;

        }
    };


    /**
     * Returns one POJOInbox per recording that passes the database checks. It creates the folder
     * first if it is missing, so listing works on a first run. Files are processed in descending
     * path order, so that is the order of the returned list.
     */
    private ArrayList<POJOInbox> GetAllFileDetails(String FolderName) {
        ArrayList<POJOInbox> pojoInboxes = new ArrayList<>();
        File file = new File(Environment.getExternalStorageDirectory() + "/" + FolderName);
        String targetPath;
        SimpleDateFormat inFormat;
        Date date = null;
        String contactName;
        int day;
        int hour, minute;
        int dayOfWeek, month, year;

        if (!file.exists()) {
            file.mkdirs();
        }

        targetPath = Environment.getExternalStorageDirectory().toString() + "/" + FolderName;

        List<File> fileList = Constants.getListFiles(new File(targetPath));
        File[] allFiles = new File[fileList.size()];
        allFiles = fileList.toArray(allFiles);

        // File.compareTo compares path strings, so reverseOrder puts the lexicographically
        // greatest path first.
        Arrays.sort(allFiles, Collections.reverseOrder());

        Calendar calendar = Calendar.getInstance();
        inFormat = new SimpleDateFormat("yyyyMMddHHmmss");


        for (int i = 0; i < allFiles.length; i++) {
            POJOInbox data = new POJOInbox();

            // The call time is stored in the file name right after its first character
            String dateCall = allFiles[i].getName().substring(1, 15);
            try {
                // On a parse failure, date keeps the previous file's value, and the calendar keeps
                // that file's time (or the current time for the first file).
                date = inFormat.parse(dateCall);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Log.e("date", "date : " + date);

            if (date != null)
                calendar.setTime(date);

            dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based and DAY_OF_WEEK runs from 1 for Sunday to 7, and the
            // AudioFileData lookups receive these raw values.
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);


            data.setContactNumber(AudioFileData.getContactNumber(allFiles[i].getName()));

            // Concatenating with "" turns a null name into the string "null", which the check
            // below uses to fall back to "Unknown " plus the number.
            contactName = "" + AudioFileData.getContactName(getActivity(), AudioFileData.getContactNumber(allFiles[i].getName()));
            if (contactName.equals("null")) {
                data.setContactName("Unknown " + AudioFileData.getContactNumber(allFiles[i].getName()));
            } else {
                data.setContactName(AudioFileData.getContactName(getActivity(), AudioFileData.getContactNumber(allFiles[i].getName())));
            }

            data.setYear(year + "");
            data.setMonth(AudioFileData.getMonthForInt(month));
            data.setDay(day + "");
            data.setWeekDay(AudioFileData.getDayForInt(dayOfWeek));

            if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.preference_key_use_24_hour_format), false)) {
                data.setTimeStart(String.format("%1$02d", hour) + ":" + String.format("%1$02d", minute));
            } else {
                // Converts to a 12-hour clock: hour 0 gives "12:mm AM", hour 12 gives "12:mm PM",
                // and hour 13 with minute 5 gives "01:05 PM".
                data.setTimeStart(String.format("%1$02d", (hour % 12 == 0) ? 12 : hour % 12) + ":" + String.format("%1$02d", minute) + " " + ((hour >= 12) ? "PM" : "AM"));
            }
            // Each recording sits in a subfolder named by Constants.FOLDERNAME from its file name,
            // so the duration is read from targetPath/subfolder/name.
            data.setElapsedTime(AudioFileData.GetDurationOfAudioFile(getActivity(), targetPath + "/" + Constants.FOLDERNAME(allFiles[i].getName()) + "/" + allFiles[i].getName()));
            // Characters 1 to 8 are the yyyyMMdd part of the timestamp parsed above.
            data.setDateTime(allFiles[i].getName().substring(1, 9));
            data.setAudioFileName(allFiles[i].getName());


            // A file is listed only if it is registered for the inbox and not also present in the
            // saved records, so saving a file removes it from this tab on the next scan.
            if (databaseHelper.CheckIsFileNameAvailableInbox(allFiles[i].getName().substring(0, allFiles[i].getName().lastIndexOf('.')))) {
                data.setCallType(databaseHelper.getCallType(allFiles[i].getName().substring(0, allFiles[i].getName().lastIndexOf('.'))));

                if (!databaseHelper.CheckIsFileNameAvailable(allFiles[i].getName().substring(0, allFiles[i].getName().lastIndexOf('.'))))
                    pojoInboxes.add(data);
            }

        }
        return pojoInboxes;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void SetAdapterList(ArrayList<POJOInbox> pojoInboxes) {
        // Visibility is changed only in one direction here: the empty-state text is hidden when
        // there are rows, and the list is hidden when there are none.
        adapterInbox = new AdapterInbox2(getActivity(), R.layout.layout_item_inbox, pojoInboxes);
        listView.setAdapter(adapterInbox);

        if (!pojoInboxes.isEmpty())
            tv_fragment_inbox_no_record.setVisibility(View.GONE);

        if (adapterInbox.getCount() == 0)
            listView.setVisibility(View.GONE);
    }

    /**
     * Wraps a background folder scan in a modal progress dialog; doInBackground returns nothing to
     * onPostExecute.
     */
    class LoadData extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.alt_please_wait), false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            GetAllFileDetails(Constants.FILE_DIRECTORY);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismisses only if still showing, avoiding a dismiss on a dialog that is already
            // closed.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }
}
