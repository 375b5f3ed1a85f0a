/*
 * Backs a list of recorded calls. A date header sits above the first row of each day, and each row
 * shows the caller's contact name and photo, looked up by number, and the call direction.
 * getDayPossition rebuilds a per-position header flag list, and getView reads it by index, so it
 * runs after every change to items: at construction, after a removal and after each filter result.
 * Filtering swaps items for a matching subset while orig keeps the full list, and removals update
 * both lists. A SparseBooleanArray of selected positions supports multi-select, and remove deletes
 * the selected rows together with their audio files on external storage.
 */
package com.quadevel.callrecorderfive.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevel.callrecorderfive.R;
import com.quadevel.callrecorderfive.utils.Constants;
import com.quadevel.callrecorderfive.utils.POJOInbox;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AdapterInbox2 extends ArrayAdapter<POJOInbox> {

    static Context context;
    public List<POJOInbox> orig; //original not filtered data
    /**
     * The list the adapter actually shows. getCount, getItem and getView read it, and
     * publishResults replaces it with each filter result.
     */
    List<POJOInbox> items = new ArrayList<POJOInbox>();
    /**
     * One flag per entry of items: 1 where a date header is shown and 0 elsewhere. It must stay
     * the same length as items because getView indexes it by position.
     */
    ArrayList<Integer> dayPossition = new ArrayList<>();
    private String lastDate;
    /**
     * Holds only selected positions mapped to true, because deselecting deletes the entry rather
     * than storing false.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private LayoutInflater inflater;

    public AdapterInbox2(Context ctx, int resourceId, List<POJOInbox> items) {
        super(ctx, resourceId, items);
        mSelectedItemsIds = new SparseBooleanArray();
        this.context = ctx;
        this.items = items;
        // The header flags are computed right away so that getView can index them from the first
        // layout.
        getDayPossition(this.items);

        inflater = LayoutInflater.from(ctx);
    }

    // Marks with 1 each position whose date differs from the previous item, so a date header is shown there
    public void getDayPossition(List<POJOInbox> items) {
        // Only neighbouring items are compared, so each day gets a single header only when the
        // list is ordered by date. For dates A, A, B, A the flags come out as 1, 0, 1, 1.
        dayPossition.clear();
        lastDate = null;
        for (int i = 0; i < items.size(); i++) {
            if (lastDate == null) {
                lastDate = items.get(i).getDateTime();
                dayPossition.add(1);
                continue;
            }
            else if (!lastDate.equals(items.get(i).getDateTime())) {
                lastDate = items.get(i).getDateTime();
                dayPossition.add(1);
                continue;
            } else {
                dayPossition.add(0);
                continue;
            }
        }
        // Notifies here so that every caller which changes items also redraws the list.
        notifyDataSetChanged();
    }

    /**
     * Returns the display name of the first contact that the contacts PhoneLookup filter matches
     * to the number. It returns null when the query gives no cursor or no row, and closes the
     * cursor before returning.
     */
    private String getContactName(Context context, String phoneNumber) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String contactName = null;
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return contactName;
    }

    /**
     * Uses the same lookup to find the first matching contact's photo URI, opens it through the
     * content resolver and decodes it to a Bitmap. It returns null when there is no cursor, no
     * matching contact, no photo, the stream cannot be opened or decoding fails.
     */
    public Bitmap getContactPicture(Context context, String phoneNumber) {
        ContentResolver contentResolver = context.getContentResolver();

        Bitmap bmp = null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        Cursor cursor = contentResolver.query(uri, new String[]{ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            int colIdx = cursor
                    .getColumnIndexOrThrow(ContactsContract.PhoneLookup.PHOTO_URI);
            String photoUri = cursor.getString(colIdx);
            InputStream input = null;
            if (photoUri != null) {
                try {
                    // A missing photo file is only logged and leaves input null, so the method
                    // returns null.
                    input = context.getContentResolver().openInputStream(
                            Uri.parse(photoUri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                bmp = BitmapFactory.decodeStream(input);
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return bmp;
    }

    @Override
    public int getCount() {
        // Counts items rather than the list given to the ArrayAdapter super constructor, so the
        // count follows the current filter result.
        return items.size();
    }

    @Override
    public POJOInbox getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A row is inflated only when no recycled view is passed in. The holder keeps the row's
        // child views so that later binds skip findViewById.
        if (v == null) {
            v = inflater.inflate(R.layout.layout_item_inbox, null);
            ViewHolder holder = new ViewHolder();
            holder.ll_parent_inbox = (LinearLayout) v.findViewById(R.id.ll_parent_inbox);
            holder.ll_parent_date = (LinearLayout) v.findViewById(R.id.ll_parent_date);
            holder.ivContactPicture = (ImageView) v.findViewById(R.id.ivContactPicture);
            holder.ivCallType = (ImageView) v.findViewById(R.id.ivCallType);
            holder.tvDisplayName = (TextView) v.findViewById(R.id.tvDisplayName);
            holder.tvTimeStart = (TextView) v.findViewById(R.id.tvTimeStart);
            holder.tvTimeElapsed = (TextView) v.findViewById(R.id.tvTimeElapsed);
            holder.tvDate = (TextView) v.findViewById(R.id.tvDate);
            v.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) v.getTag();
        // The header is visible only on the first row of each day. It is hidden explicitly because
        // a recycled row may still have it showing.
        if (dayPossition.get(position) == 1) {
            holder.ll_parent_date.setVisibility(View.VISIBLE);

        } else {
            holder.ll_parent_date.setVisibility(View.GONE);
        }

        // Prefers the saved contact's name and falls back to the raw number when the lookup finds
        // none.
        String contactName = getContactName(context, items.get(position).getContactNumber());
        if (contactName != null) {
            holder.tvDisplayName.setText(contactName);
        } else {
            holder.tvDisplayName.setText(items.get(position).getContactNumber());
        }
        holder.tvTimeStart.setText(items.get(position).getTimeStart());
        holder.tvTimeElapsed.setText(items.get(position).getElapsedTime());
        String day = items.get(position).getWeekDay();
        // A weekday of "wrong" drops the weekday prefix. Any other weekday gets a comma, so "Tue"
        // gives "Tue, " followed by day, month and year.
        if (day.equals("wrong")) {
            day = "";
        } else {
            day += ", ";
        }

        holder.tvDate.setText(day + items.get(position).getDay() + " " + items.get(position).getMonth() + " " + items.get(position).getYear());
        // Each call here runs a fresh contacts query. When no photo is found, the default user
        // icon replaces whatever the recycled row showed.
        if (getContactPicture(context, items.get(position).getContactNumber()) != null) {
            holder.ivContactPicture.setImageBitmap(getContactPicture(context, items.get(position).getContactNumber()));
        } else {
            holder.ivContactPicture.setImageResource(R.drawable.ic_user);
        }
        // Call type "0" shows the incoming icon, and any other value shows the outgoing icon.
        if (items.get(position).getCallType().equals("0")) {
            holder.ivCallType.setImageResource(R.drawable.ic_incomming);
        } else {
            holder.ivCallType.setImageResource(R.drawable.ic_outgoing);
        }


        // The audio file name is kept as the row's tag, so code holding the row view can tell
        // which recording it shows.
        holder.ll_parent_inbox.setTag(items.get(position).getAudioFileName());
        return v;
    }

    /**
     * An absent position reads as false, so the first toggle selects a row and the second
     * deselects it.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    /**
     * Replaces the array instead of clearing it, so a reference returned earlier by getSelectedIds
     * keeps the old selection.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    /**
     * Equals the number of selected rows because selectView never stores false.
     */
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    /**
     * SparseBooleanArray keeps its keys in ascending order. Walking from the last entry removes
     * higher positions first, so the lower positions still point at the same items. With positions
     * 2 and 5 selected, item 5 goes before item 2.
     */
    public void remove(SparseBooleanArray selected) {
        for (int i = (selected.size() - 1); i >= 0; i--) {
            if (selected.valueAt(i)) {
                POJOInbox selectedItem = items.get(selected.keyAt(i));
                items.remove(selectedItem);
                if (orig != null)
                    orig.remove(selectedItem);
                // The path is external storage, then FILE_DIRECTORY, then the folder that
                // FOLDERNAME derives from the file name, then the file name itself.
                DeleteFile(Environment.getExternalStorageDirectory().toString() + "/" + Constants.FILE_DIRECTORY + "/" + Constants.FOLDERNAME(selectedItem.getAudioFileName()) + "/" + selectedItem.getAudioFileName());
            }
        }
        // Recomputed once after all removals so that the header flags match the shortened list.
        getDayPossition(items);
    }


    /**
     * Takes the item out of both the shown list and the full list without touching its audio file.
     */
    public void removeFromList(POJOInbox pojoInbox) {
        items.remove(pojoInbox);
        if (orig != null)
            orig.remove(pojoInbox);
        getDayPossition(items);
    }

    public void DeleteFile(String mFilePath) {
        File file = new File(mFilePath);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public Filter getFilter() {

        // performFiltering builds the result, and publishResults then replaces items with it and
        // recomputes the headers.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                ArrayList<POJOInbox> results = new ArrayList<POJOInbox>();
                // On the first filter the current list becomes orig, so every later search starts
                // from the full list rather than from the previous result.
                if (orig == null)
                    orig = items;
                // An empty constraint matches every item, because every string contains the empty
                // string.
                if (constraint != null) {
                    if (orig != null && orig.size() > 0) {
                        for (final POJOInbox g : orig) {
                            // Item values and the constraint are both lower-cased, so the search
                            // ignores case.
                            if (g.getContactName().toLowerCase().contains(constraint.toString().toLowerCase()) || g.getContactNumber().toLowerCase()
                                    .contains(constraint.toString().toLowerCase()))
                                results.add(g);
                        }
                    }
                    oReturn.values = results;
                } else {
                    // A null constraint clears the search, so the unfiltered list comes back.
                    oReturn.values = orig;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // items now refers to the result list, so getCount and getView show only the
                // matches until another filter runs.
                items = (ArrayList<POJOInbox>) results.values;
                getDayPossition(items);
            }
        };
        return filter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Caches one row's child views in the row's tag.
     */
    static class ViewHolder {
        public TextView tvDisplayName, tvTimeStart, tvTimeElapsed, tvDate;
        public ImageView ivCallType, ivContactPicture;
        public LinearLayout ll_parent_inbox, ll_parent_date;
    }

}
