/*
 * Checks AudioFileData's name lookups and how recording file names are taken apart. Months are
 * zero based, as Calendar.MONTH is, and weekdays run from 1 for Sunday to 7 for Saturday, as
 * Calendar.DAY_OF_WEEK does. Any value outside these ranges gives "wrong".
 */
package com.quadevel.callrecorderfive.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioFileDataTest {

    @Test
    public void monthAndWeekDayNamesAreWrongOutsideCalendarRange() {
        assertEquals("Jan", AudioFileData.getMonthForInt(0));
        assertEquals("Dec", AudioFileData.getMonthForInt(11));
        assertEquals("wrong", AudioFileData.getMonthForInt(12));
        assertEquals("Sun", AudioFileData.getDayForInt(1));
        assertEquals("Sat", AudioFileData.getDayForInt(7));
        assertEquals("wrong", AudioFileData.getDayForInt(0));
        assertEquals("wrong", AudioFileData.getDayForInt(8));
    }

    @Test
    public void numberAndFolderComeFromTheFileName() {
        // The number is everything between the digits after d and the .amr extension. The folder
        // name is the eight digits right after d.
        assertEquals("+15551234567", AudioFileData.getContactNumber("d20261218093000+15551234567.amr"));
        assertEquals("20261218", Constants.FOLDERNAME("d20261218093000+15551234567.amr"));
    }
}
