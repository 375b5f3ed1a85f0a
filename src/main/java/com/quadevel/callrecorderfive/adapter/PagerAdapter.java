/*
 * Supplies the two tab pages of a view pager. Position 0 gets a new FragmentInbox and position 1 a
 * new FragmentSaved, and each is kept in a static field so other code can reach the latest
 * instance. The page count comes from the constructor, and other positions get null.
 */
package com.quadevel.callrecorderfive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.quadevel.callrecorderfive.fragment.FragmentInbox;
import com.quadevel.callrecorderfive.fragment.FragmentSaved;

public class PagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    /**
     * Overwritten each time the pager asks for page 0, so it holds the most recently created inbox
     * fragment.
     */
    public static FragmentInbox tab1;
    public static FragmentSaved tab2;


    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        Log.e("Fragment getItem", "Fragment getItem : POS" + position);
        switch (position) {
            case 0:
                tab1 = new FragmentInbox();
                return tab1;
            case 1:
                tab2 = new FragmentSaved();
                return tab2;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
