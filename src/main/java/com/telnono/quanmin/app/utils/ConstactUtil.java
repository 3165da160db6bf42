package com.telnono.quanmin.app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the phone's contacts (needs READ_CONTACTS).
 */
public class ConstactUtil {

    /**
     * Every contact phone number keyed by the contact's name (the number itself when the contact
     * has no name). A name with several numbers keeps the last one read. Empty when the contacts
     * cannot be read.
     */
    public static Map<String, String> getAllCallRecords(Context context) {
        Map<String, String> records = new HashMap<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            if (cursor == null) {
                return records;
            }
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
                    name = number;
                }
                records.put(name.trim(), number);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }
}
