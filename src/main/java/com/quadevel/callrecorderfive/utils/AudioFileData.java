package com.quadevel.callrecorderfive.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;

import com.quadevel.callrecorderfive.R;

import java.text.DateFormatSymbols;

/**
 * Reads the details of a recording from its file name, the phone's contacts and the file itself.
 * A name is one leading character, the call time as yyyyMMddHHmmss, the contact number and the
 * extension.
 */
public class AudioFileData {

    public static String RetriveFolderName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_key_folder_name), context.getString(R.string.default_folder_name));
    }

    public static String getContactNumber(String fileName) {
        return fileName.substring(15, fileName.lastIndexOf('.'));
    }

    /**
     * The display name of the first contact with this number, or null when none has it.
     */
    public static String getContactName(Context context, String phoneNumber) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String contactName = null;
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(0);
        }
        cursor.close();
        return contactName;
    }

    /**
     * Calendar's zero-based month as a short name; "wrong" outside 0 to 11.
     */
    public static String getMonthForInt(int month) {
        if (month < 0 || month > 11) {
            return "wrong";
        }
        return new DateFormatSymbols().getShortMonths()[month];
    }

    /**
     * Calendar's DAY_OF_WEEK, 1 for Sunday to 7 for Saturday, as a short name; "wrong" outside
     * that range.
     */
    public static String getDayForInt(int day) {
        if (day < 1 || day > 7) {
            return "wrong";
        }
        return new DateFormatSymbols().getShortWeekdays()[day];
    }

    /**
     * The file's duration as "mm:ss", or "00:00" when it can't be read.
     */
    public static String GetDurationOfAudioFile(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            long seconds = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            return String.format("%1$02d:%2$02d", seconds / 60, seconds % 60);
        } catch (RuntimeException e) {
            return "00:00";
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
