/*
 * Checks how AdapterPriorityContact fills a row and how its list changes. A contact with a null
 * picture shows the ic_user drawable, and one with a bitmap shows that same bitmap. An added
 * contact goes to position 0, and removing it brings the earlier row back. The last constructor
 * argument becomes the tag of the row's parent layout.
 */
package com.quadevel.callrecorderfive.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevel.callrecorderfive.R;
import com.quadevel.callrecorderfive.utils.POJOPriorityContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdapterPriorityContactTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheContactAndAddPutsOnTopRemoveTakesOut() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The bitmap's size does not matter, since the row is checked with assertSame for the very
        // same instance, not for equal pixels.
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ArrayList<POJOPriorityContact> contacts = new ArrayList<>();
        contacts.add(new POJOPriorityContact(null, "Alice", "+15551234567", "7"));
        AdapterPriorityContact adapter = new AdapterPriorityContact(activity, contacts);

        View row = adapter.getView(0, null, null);
        assertEquals("Alice", text(row, R.id.tvDisplayName));
        assertEquals("+15551234567", text(row, R.id.tvContactNumber));
        assertEquals("7", row.findViewById(R.id.ll_parent_priority_contact).getTag());
        // getCreatedFromResId names the resource the shown drawable was loaded from, here the
        // default icon used for the contact without a picture.
        assertEquals(R.drawable.ic_user, shadowOf(((ImageView) row.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());

        // After this, Bob is at position 0 and Alice at 1, giving a count of 2.
        adapter.addSingleData(new POJOPriorityContact(picture, "Bob", "+15557654321", "9"));
        assertEquals(2, adapter.getCount());
        row = adapter.getView(0, null, null);
        assertEquals("Bob", text(row, R.id.tvDisplayName));
        assertSame(picture, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imageView)).getDrawable()).getBitmap());

        adapter.removeSingleData(0);
        assertEquals(1, adapter.getCount());
        // Passing the row that showed Bob's bitmap as convertView checks that a recycled row is
        // reset to the default icon for a contact without a picture.
        row = adapter.getView(0, row, null);
        assertEquals("Alice", text(row, R.id.tvDisplayName));
        assertEquals(R.drawable.ic_user, shadowOf(((ImageView) row.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
    }
}
