/*
 * Values are set only in the constructor and only read through getters. The Bitmap is kept as the
 * same reference that was passed in.
 */
package com.quadevel.callrecorderfive.utils;

import android.graphics.Bitmap;

/**
 * A priority contact: picture (null when it has none), name, number and contact id.
 */
public class POJOPriorityContact {

    private Bitmap image;
    private String displayName;
    private String number;
    private String contactID;

    public POJOPriorityContact(Bitmap image, String displayName, String number, String contactID) {
        this.image = image;
        this.displayName = displayName;
        this.number = number;
        this.contactID = contactID;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNumber() {
        return number;
    }

    public String getContactID() {
        return contactID;
    }
}
