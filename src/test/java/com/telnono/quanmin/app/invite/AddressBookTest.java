/*
 * Tests AddressBookActivity's two pages of the phone's contacts, the not-invited page and the
 * all-contacts page. It uses a fake contacts provider and the server's messageInvites list. open
 * registers Contacts for the contacts authority, inserts the given name-phone pairs, grants
 * READ_CONTACTS and starts the activity with the invitation text as the "content" extra. tab finds
 * a page's view among the support fragments, and rows lays a list out and flattens the texts of
 * each child. invite and invitedBy write and read invitation records under a lock on server.state.
 * The tests check pinyin order, selection counts, the SMS intent, the recorded invitations and the
 * search filter.
 */
package com.telnono.quanmin.app.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.AddressBookActivity;
import com.telnono.quanmin.app.ui.fragment.addressbook.AddressBookNoFragment;
import com.telnono.quanmin.app.ui.fragment.addressbook.AddressBookTotalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** AddressBookActivity: the phone's contacts by pinyin, SMS invitations, and the ones invited before. */
public class AddressBookTest extends AppTestBase {

    /** The phone's contacts: what is inserted into Phone.CONTENT_URI. */
    public static class Contacts extends ContentProvider {
        /**
         * Each entry is a display name and a number, in insert order.
         */
        final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection as its columns, so each two-value row fits
            // only a two-column projection read as name, then number; selection and sort are
            // ignored.
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] r : rows) {
                c.addRow(r);
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            // Keeps only the name and number and hands back the URI it was given.
            rows.add(new String[]{v.getAsString(Phone.DISPLAY_NAME), v.getAsString(Phone.NUMBER)});
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Opens the address book as the share sheet does, with the phone holding these contacts. */
    private static AddressBookActivity open(String content, String... nameAndPhone) {
        // Registering Contacts under ContactsContract.AUTHORITY sends the app's contact queries
        // and these inserts to it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Arguments come in pairs, name then phone.
        for (int i = 0; i < nameAndPhone.length; i += 2) {
            ContentValues v = new ContentValues();
            v.put(Phone.DISPLAY_NAME, nameAndPhone[i]);
            v.put(Phone.NUMBER, nameAndPhone[i + 1]);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, v);
        }
        // Granted before the activity starts, so it can read the contacts without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressBookActivity.class);
        // The "content" extra is the text later sent as the SMS body.
        intent.putExtra("content", content);
        return Robolectric.buildActivity(AddressBookActivity.class, intent).setup().get();
    }

    private static View tab(AddressBookActivity page, Class<?> type) {
        // Returns the view of the first support fragment of the given type, or null while the
        // pages do not exist yet.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /** Each shown row's texts: letter (when it heads a group), name, phone, note. */
    private static List<String> rows(ListView list) {
        // Measures and lays the list out at 720 by 2000 pixels so its children exist; rows beyond
        // that height would not be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            // The texts of a row are joined with spaces, as in "A Amy 13800000004".
            rows.add(String.join(" ", texts));
        }
        return rows;
    }

    private static void invite(String phone, String name, JSONObject by) {
        JSONObject inv = new JSONObject();
        inv.put("uid", by.getString("uid"));
        // The phone goes under the key "moble", which invitedBy reads back.
        inv.put("moble", phone);
        inv.put("name", name);
        // Adds under the lock on server.state, the same lock invitedBy reads under.
        synchronized (server.state) {
            server.state.list("messageInvites").add(inv);
        }
    }

    private static List<String> invitedBy(JSONObject user) {
        List<String> phones = new ArrayList<>();
        synchronized (server.state) {
            // Collects the phones of the records whose uid is the user's, in stored order.
            for (Object o : server.state.list("messageInvites")) {
                if (user.getString("uid").equals(((JSONObject) o).getString("uid"))) {
                    phones.add(((JSONObject) o).getString("moble"));
                }
            }
        }
        return phones;
    }

    @Test
    public void notInvitedContactsSortedByPinyinGetAnSmsInvitation() throws Exception {
        JSONObject me = loginAs("13900140801");
        // 李四 is recorded as invited beforehand, so the not-invited page leaves out 13800000002.
        invite("13800000002", "李四", me);
        AddressBookActivity page = open("快来领红包：link", "张三", "13800000001", "李四", "13800000002",
                "王五", "138-0000-0003", "Amy", "13800000004");
        waitFor("the contacts not invited", () -> tab(page, AddressBookNoFragment.class) != null
                && ((ListView) tab(page, AddressBookNoFragment.class).findViewById(R.id.sortlist)).getAdapter() != null);
        View tab = tab(page, AddressBookNoFragment.class);
        ListView list = tab.findViewById(R.id.sortlist);
        // The other three sort as Amy, 王五, 张三 under the letters A, W and Z, and 138-0000-0003 is
        // shown with its dashes.
        assertEquals("[A Amy 13800000004, W 王五 138-0000-0003, Z 张三 13800000001]", rows(list).toString());

        // Selecting rows 1 and 2 (王五 and 张三) gives 2 of 3.
        list.getChildAt(1).findViewById(R.id.cb_sort_select).performClick();
        list.getChildAt(2).findViewById(R.id.cb_sort_select).performClick();
        assertEquals("(已选择2/3)", ((TextView) tab.findViewById(R.id.tv_select_number)).getText().toString());
        tab.findViewById(R.id.bt_invitation).performClick();
        Intent sms = shadowOf(page).getNextStartedActivity();
        // The SMS is addressed to the selected numbers in list order, each followed by ";", with
        // the dashes removed from 138-0000-0003.
        assertEquals("smsto:13800000003;13800000001;", sms.getDataString());
        assertEquals("快来领红包：link", sms.getStringExtra("sms_body"));
        waitFor("the invitations recorded", () -> invitedBy(me).size() == 3);
        // The earlier record stays first; the two new records keep the numbers as listed, dashes
        // included.
        assertEquals("[13800000002, 138-0000-0003, 13800000001]", invitedBy(me).toString());

        // Tapping a row toasts its phone number.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("13800000004", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.et_address_book_search)).setText("zh");
        // Searching "zh" leaves only 张三, and the selection count resets to 0 of 1 for the filtered
        // list.
        assertEquals("[Z 张三 13800000001]", rows(list).toString());
        assertEquals("(已选择0/1)", ((TextView) tab.findViewById(R.id.tv_select_number)).getText().toString());
    }

    @Test
    public void allContactsMarkTheInvitedAndInviteOnlyTheOthers() throws Exception {
        JSONObject me = loginAs("13900140901");
        synchronized (server.state) {
            // Registers 13800000011 as a user, so 张三 is marked 已注册 on the all-contacts page.
            server.state.login("mobile", "13800000011", "张三", "");
        }
        invite("13800000011", "张三", me);
        invite("13800000012", "李四", me);
        AddressBookActivity page = open("", "张三", "13800000011", "李四", "13800000012", "Amy", "13800000014");
        waitFor("the pages", () -> tab(page, AddressBookTotalFragment.class) != null);
        ((ViewPager) page.findViewById(R.id.vp_address_book)).setCurrentItem(1);
        // The all-contacts page is the second page of vp_address_book.
        View tab = tab(page, AddressBookTotalFragment.class);
        ListView list = tab.findViewById(R.id.sortlist);
        waitFor("all contacts", () -> list.getAdapter() != null);
        // All three contacts are listed with their marks; 张三 shows only the registered mark,
        // though he is also invited.
        assertEquals("[A Amy 13800000014, L 李四 13800000012 已邀请, Z 张三 13800000011 已注册]", rows(list).toString());
        TextView selected = tab.findViewById(R.id.tv_select_number);
        assertEquals("(已选择0/3)", selected.getText().toString());

        tab.findViewById(R.id.bt_invitation).performClick();
        // With nothing selected, the invite button toasts and starts no activity.
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        list.getChildAt(0).findViewById(R.id.cb_sort_select).performClick();
        assertEquals("(已选择1/3)", selected.getText().toString());
        tab.findViewById(R.id.bt_invitation).performClick();
        // Only Amy, who is neither invited nor registered, was selected, so the SMS goes to her
        // number alone.
        assertEquals("smsto:13800000014;", shadowOf(page).getNextStartedActivity().getDataString());
        // The two earlier records plus Amy's make three.
        waitFor("the invitation recorded", () -> invitedBy(me).size() == 3);
    }
}
