/*
 * Builds the saved tab the same way as the inbox tab. The recordings folder is scanned into
 * POJOInbox rows, and only files whose extension-less name the database lists as saved are kept.
 * DefineViews scans the folder synchronously, reverses the result and gives it to AdapterSaved. It
 * also wires row taps to ActivityPlayer and a multi-select action mode whose delete action removes
 * rows from the adapter and their saved records from the database. Constants.FILE_DIRECTORY and
 * the DatabaseHelper are set in onCreateView before DefineViews, because the scan reads both.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevel.callrecorderfive.ActivityPlayer;
import com.quadevel.callrecorderfive.R;
import com.quadevel.callrecorderfive.adapter.AdapterSaved;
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

public class FragmentSaved extends Fragment {

    View view;
    private AdapterSaved adapterSaved;
    private ArrayList<POJOInbox> pojoInboxes;
    private TextView tv_fragmet_saved_no_record;
    private DatabaseHelper databaseHelper;
    /**
     * Static, so it holds the list of the most recently built instance; the action-mode callbacks
     * read it through this field.
     */
    public static ListView listView;

    ActionMode mActionMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_saved, container, false);
        databaseHelper = new DatabaseHelper(getActivity());
        pojoInboxes = new ArrayList<>();
        // Recomputes the shared folder name here as well, because the scan below depends on it.
        Constants.FILE_DIRECTORY = AudioFileData.RetriveFolderName(getActivity());
        DefineViews();
        // Shows a progress dialog while the folder is scanned again off the main thread; the list
        // shown was built in DefineViews.
        new LoadData().execute();
        return view;
    }


    private void DefineViews() {

        tv_fragmet_saved_no_record = (TextView) view.findViewById(R.id.tv_fragmet_saved_no_record);
        listView = (ListView) view.findViewById(R.id.listView);
        // Multiple-modal choice lets a long press start the action mode configured below.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        // The adapter must exist before the multi-choice listener runs, since its callbacks
        // dereference adapterSaved.
        SetAdapterList(GetAllFileDetails(Constants.FILE_DIRECTORY));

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

        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode actionMode, int i, long l, boolean checked) {
                // Calls toggleSelection method from the adapter
                int checkedcount = listView.getCheckedItemCount();
                // The title uses the ListView's checked count, while the adapter tracks the
                // selection that delete later reads.
                actionMode.setTitle(checkedcount + " Selected");
                adapterSaved.toggleSelection(i);

            }

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

                actionMode.getMenuInflater().inflate(R.menu.menu_saved, menu);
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
                // Stays false for any item other than delete, so unhandled items fall through to
                // the system.
                boolean returnValue = false;
                switch (menuItem.getItemId()) {
                    case R.id.inbox_delete:
                        // Calls getSelectedIds method from the adapter
                        SparseBooleanArray selected = adapterSaved
                                .getSelectedIds();

                        // Keys in the SparseBooleanArray are ascending positions, so iterating
                        // backwards removes the highest positions first. With positions 0 and 2
                        // selected, removing 2 first keeps position 0 valid.
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                POJOInbox selecteditem = adapterSaved.getItem(selected.keyAt(i));
                                // Remove selected items following the ids
                                adapterSaved.remove(selecteditem);
                                // Deletes the saved record under the file name without its
                                // extension, the form that GetAllFileDetails checks. A name
                                // without a dot makes substring throw.
                                databaseHelper.DeleteSavedItem(selecteditem.getAudioFileName().substring(0, selecteditem.getAudioFileName().lastIndexOf('.')));
                            }
                        }

                        // Once every row is gone, the empty-state text replaces the list.
                        if (adapterSaved.getCount() == 0) {
                            tv_fragmet_saved_no_record.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        // Close CAB
                        actionMode.finish();

                        returnValue = true;
                        break;

                    default:
                        break;
                }
                return returnValue;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                // Clears the adapter's selection so a later action mode starts empty.
                adapterSaved.removeSelection();

            }
        });
    }

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_player, menu);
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
     * Returns one POJOInbox per file the database lists as saved, in descending path order. The
     * missing folder is created first so the listing does not start from a nonexistent directory.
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

        Arrays.sort(allFiles, Collections.reverseOrder());

        Calendar calendar = Calendar.getInstance();
        inFormat = new SimpleDateFormat("yyyyMMddHHmmss");


        for (int i = 0; i < allFiles.length; i++) {
            POJOInbox data = new POJOInbox();

            // The call time is stored in the file name right after its first character
            String dateCall = allFiles[i].getName().substring(1, 15);
            try {
                date = inFormat.parse(dateCall);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (date != null)
                calendar.setTime(date);

            dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based and DAY_OF_WEEK runs 1 (Sunday) to 7, and both go
            // unchanged to the AudioFileData lookups.
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);


            data.setContactNumber(AudioFileData.getContactNumber(allFiles[i].getName()));

            // A null contact name becomes the string "null" through concatenation, which triggers
            // the "Unknown " plus number fallback.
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
                // 12-hour format maps hour 0 to "12 AM" and hour 12 to "12 PM", so hour 23 with
                // minute 9 shows as "11:09 PM".
                data.setTimeStart(String.format("%1$02d", (hour % 12 == 0) ? 12 : hour % 12) + ":" + String.format("%1$02d", minute) + " " + ((hour >= 12) ? "PM" : "AM"));
            }

            // Each recording sits in a subfolder named by Constants.FOLDERNAME from its file name,
            // so the duration is read from targetPath/subfolder/name.
            data.setElapsedTime(AudioFileData.GetDurationOfAudioFile(getActivity(), targetPath + "/" + Constants.FOLDERNAME(allFiles[i].getName()) + "/" + allFiles[i].getName()));
            data.setDateTime(allFiles[i].getName().substring(1, 9));
            data.setAudioFileName(allFiles[i].getName());
            Log.e("FILENAME", "SAVED" + allFiles[i].getName());

            // Unlike the inbox scan, only the saved-records check applies here, so a file appears
            // in this tab once its name is stored as saved.
            if (databaseHelper.CheckIsFileNameAvailable(allFiles[i].getName().substring(0, allFiles[i].getName().lastIndexOf('.')))) {
                data.setCallType(databaseHelper.getCallType(allFiles[i].getName().substring(0, allFiles[i].getName().lastIndexOf('.'))));

                Log.e("FILENAME", "FILENAME" + allFiles[i].getName());

                pojoInboxes.add(data);
            }
        }
        return pojoInboxes;
    }

    private void SetAdapterList(ArrayList<POJOInbox> pojoInboxes) {
        // Reverses the descending scan, so saved rows are shown in ascending path order.
        Collections.reverse(pojoInboxes);
        adapterSaved = new AdapterSaved(getActivity(), R.layout.layout_item_inbox, pojoInboxes);
        listView.setAdapter(adapterSaved);

        if (!pojoInboxes.isEmpty())
            tv_fragmet_saved_no_record.setVisibility(View.GONE);

        // With no rows the list is hidden; otherwise the empty-state text was hidden just above.
        if (adapterSaved.getCount() == 0)
            listView.setVisibility(View.GONE);
    }

    // AsyncTask to load data in background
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
            // Dismisses only while the dialog is still showing.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

}
