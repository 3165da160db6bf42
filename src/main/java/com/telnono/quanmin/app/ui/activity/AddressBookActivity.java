/*
 * Builds the invite screen in a chain of three steps: getInvitedList asks the server for invited
 * contacts, its callback hands them to readContacts, which reads the phone's contacts on a worker
 * thread, and the UI thread then passes both lists to initPager. The chain starts in onCreate when
 * READ_CONTACTS is already granted, otherwise in onRequestPermissionsResult once the user answers,
 * granted or not. The load dialog opened in getInvitedList is dismissed only at the end of
 * readContacts, so each path through the chain has to reach that point. The search box posts
 * independently, even before the tabs exist.
 */
package com.telnono.quanmin.app.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.AddressBookSearchText;
import com.telnono.quanmin.app.server.bean.AddressBookYesBean;
import com.telnono.quanmin.app.server.bean.SortModel;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.fragment.addressbook.AddressBookNoFragment;
import com.telnono.quanmin.app.ui.fragment.addressbook.AddressBookTotalFragment;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.utils.CharacterParser;
import com.telnono.quanmin.app.utils.ConstactUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 邀请通讯录好友: two tabs, the contacts not invited yet (AddressBookNoFragment, argument "list")
 * and all contacts (AddressBookTotalFragment, argument "yesList" = the already invited ones from
 * Invitation/searchMessageInvi/). The SMS text from the extra "content" is kept where both
 * fragments read it (preferences "config", key "sendSMSContent"); the search box posts
 * AddressBookSearchText with it.
 */
public class AddressBookActivity extends BaseActivity {

    /**
     * Request code for the contacts permission; onRequestPermissionsResult ignores results with
     * any other code.
     */
    private static final int REQUEST_CONTACTS = 1002;

    /**
     * Never null after onCreate: an absent extra becomes "", so the preference and each search
     * post carry a string.
     */
    private String content;
    private EditText mEtSearch;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        setTitle("邀请通讯录好友");
        content = getIntent().getStringExtra("content");
        if (content == null) {
            content = "";
        }
        // Written before any fragment exists, so fragments reading sendSMSContent see this
        // screen's text; apply() saves to disk later, but the in-memory value is visible at once.
        getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("sendSMSContent", content).apply();

        mEtSearch = (EditText) findViewById(R.id.et_address_book_search);
        mTabLayout = (TabLayout) findViewById(R.id.tl_address_book);
        mViewPager = (ViewPager) findViewById(R.id.vp_address_book);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Posted on every change, including clearing the box, where the query is "";
                // trimming means "  Li " is posted as "Li".
                RxBus.getDefault().post(new AddressBookSearchText(s.toString().trim(), content));
            }
        });

        // Without the permission the system dialog opens and the chain resumes in
        // onRequestPermissionsResult; with it the chain starts at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        } else {
            getInvitedList();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACTS) {
            // An empty grantResults means the request was interrupted, and it is treated like a
            // denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                NToast.shortToast(mContext, "未获取通讯录权限");
            }
            // Without the permission the contact lists are simply empty.
            getInvitedList();
        }
    }

    /**
     * The contacts already invited; a failed request counts as none.
     */
    private void getInvitedList() {
        LoadDialog.show(mContext, "正在获取通讯录");
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getTaskUrl() + "Invitation/searchMessageInvi/",
                new Object[]{"tid", "13"});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // Starts empty so a failed request, a missing body or a parse error all still lead
                // to readContacts with no invited numbers, where every contact then counts as not
                // invited.
                ArrayList<AddressBookYesBean.DataBean> yesList = new ArrayList<>();
                try {
                    if (sr.isContinue && sr.bodyData != null) {
                        AddressBookYesBean bean = JSON.parseObject(sr.bodyData.toString(), AddressBookYesBean.class);
                        if (bean != null && bean.getData() != null) {
                            yesList.addAll(bean.getData());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
                // Called outside the try, so the chain continues even after an exception and the
                // load dialog is still dismissed later.
                readContacts(yesList);
            }
        };
        sc.startVolley();
    }

    /**
     * Reads the phone's contacts off the main thread and keeps those not in yesList.
     */
    private void readContacts(final ArrayList<AddressBookYesBean.DataBean> yesList) {
        // A plain thread, not tied to the activity's lifecycle; it keeps running if the user
        // leaves, which is why the result is checked against isFinishing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A set gives constant-time lookups below; entries whose getMoble() is null are
                // skipped and so match no contact.
                Set<String> invited = new HashSet<>();
                for (AddressBookYesBean.DataBean yes : yesList) {
                    if (yes.getMoble() != null) {
                        invited.add(yes.getMoble());
                    }
                }
                final ArrayList<SortModel> noList = new ArrayList<>();
                CharacterParser parser = CharacterParser.getInstance();
                // Keys are names and values numbers, as used below; being map keys, two contacts
                // with the same name yield one entry.
                Map<String, String> records = ConstactUtil.getAllCallRecords(AddressBookActivity.this);
                for (Map.Entry<String, String> entry : records.entrySet()) {
                    // Exact string equality: the same number written with spaces or a country
                    // prefix counts as not invited.
                    if (invited.contains(entry.getValue())) {
                        continue;
                    }
                    SortModel model = new SortModel();
                    model.setName(entry.getKey());
                    model.setPhone(entry.getValue());
                    // The first character of the getSelling text picks the index group: "zhang"
                    // gives "Z"; an empty text, or a first character that is not A–Z after
                    // upper-casing, such as "1", goes to "#".
                    String pinyin = parser.getSelling(entry.getKey());
                    String letter = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
                    model.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
                    noList.add(model);
                }
                // Views may only be touched on the UI thread, so the pager is built there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before the isFinishing check so the dialog closes even when
                        // the screen is leaving.
                        LoadDialog.dismiss(mContext);
                        // Skips building fragments once the activity is finishing, for example
                        // when the user left while contacts were still being read.
                        if (!isFinishing()) {
                            initPager(noList, yesList);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Tab order follows the titles array: position 0 is not invited, position 1 all contacts.
     */
    private void initPager(ArrayList<SortModel> noList, ArrayList<AddressBookYesBean.DataBean> yesList) {
        final List<Fragment> fragments = new ArrayList<>();
        final String[] titles = {"未邀请", "全部联系人"};

        AddressBookNoFragment noFragment = new AddressBookNoFragment();
        Bundle noArgs = new Bundle();
        // putParcelableArrayList only accepts lists of Parcelable items, so SortModel and
        // AddressBookYesBean.DataBean must stay Parcelable.
        noArgs.putParcelableArrayList("list", noList);
        noFragment.setArguments(noArgs);
        fragments.add(noFragment);

        AddressBookTotalFragment totalFragment = new AddressBookTotalFragment();
        Bundle totalArgs = new Bundle();
        totalArgs.putParcelableArrayList("yesList", yesList);
        totalFragment.setArguments(totalArgs);
        fragments.add(totalFragment);

        // FragmentPagerAdapter keeps its fragments in the FragmentManager and may reuse one
        // already there for a position instead of calling getItem again.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // titles and fragments both have two items, so position is in range for each.
                return titles[position];
            }
        });
        // Called after setAdapter so the tabs are created from this adapter's pages and titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
