/*
 * Checks that AdapterInbox2 shows a date header only on a row whose date differs from the row just
 * before it, and that headers are worked out again after rows are removed. Every row has the same
 * contact number, day, month, year and call type, so only the date string and the weekday vary.
 */
package com.quadevel.callrecorderfive.adapter;

import static org.junit.Assert.assertEquals;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.quadevel.callrecorderfive.R;
import com.quadevel.callrecorderfive.utils.POJOInbox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdapterInbox2Test {

    /**
     * The audio file name follows the recording pattern of d, then the date, a time and the
     * number, then .amr.
     */
    private static POJOInbox item(String dateTime, String weekDay) {
        POJOInbox item = new POJOInbox();
        item.setContactNumber("+15551234567");
        item.setDateTime(dateTime);
        item.setWeekDay(weekDay);
        item.setDay("12");
        item.setMonth("May");
        item.setYear("2020");
        item.setCallType("0");
        item.setAudioFileName("d" + dateTime + "093000+15551234567.amr");
        return item;
    }

    /**
     * Builds a fresh row with no recycled view and no parent, then reads the visibility of its
     * date header.
     */
    private static int header(AdapterInbox2 adapter, int position) {
        return adapter.getView(position, null, null).findViewById(R.id.ll_parent_date).getVisibility();
    }

    @Test
    public void headersMarkEachChangeOfDateAndFollowRemovals() {
        ArrayList<POJOInbox> items = new ArrayList<>();
        items.add(item("20200512", "Tue"));
        items.add(item("20200512", "Tue"));
        items.add(item("20200511", "Mon"));
        // This row has the same date as rows 0 and 1 but follows a Mon row, so it still gets a
        // header. Its weekday "wrong" shows that the date text then leaves out the weekday.
        items.add(item("20200512", "wrong"));
        AdapterInbox2 adapter = new AdapterInbox2(RuntimeEnvironment.getApplication(), R.layout.layout_item_inbox, items);

        assertEquals(View.VISIBLE, header(adapter, 0));
        assertEquals(View.GONE, header(adapter, 1));
        assertEquals(View.VISIBLE, header(adapter, 2));
        assertEquals(View.VISIBLE, header(adapter, 3));
        assertEquals("Tue, 12 May 2020", ((TextView) adapter.getView(0, null, null).findViewById(R.id.tvDate)).getText().toString());
        assertEquals("12 May 2020", ((TextView) adapter.getView(3, null, null).findViewById(R.id.tvDate)).getText().toString());

        SparseBooleanArray selected = new SparseBooleanArray();
        // Removing index 2, the Mon row, leaves three 20200512 rows in a row, so the former last
        // row now follows an equal date and loses its header.
        selected.put(2, true);
        adapter.remove(selected);
        assertEquals(3, adapter.getCount());
        assertEquals(View.GONE, header(adapter, 2));
    }
}
