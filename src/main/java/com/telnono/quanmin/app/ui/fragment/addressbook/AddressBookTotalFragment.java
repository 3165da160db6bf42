/*
 * Lists the phone's contacts alphabetically by pinyin, lets the user tick contacts, and sends the
 * ticked numbers an SMS invitation while reporting them to the server. The lazy loadData call
 * starts a background read of the contacts. Its onPostExecute builds one SortModel per contact,
 * marks contacts already in yesList as checked and locked (flag and click true), creates the
 * adapter, wires the selection listeners and subscribes to search events that narrow the list
 * through filterData. The select-all box, item taps, search and the invite button all work on
 * typeList. typeList points at the full list or the filtered one, as sourceOrFilter says, and they
 * share the counters selectNum and noNumber and the adapterSelect latch.
 */
package com.telnono.quanmin.app.ui.fragment.addressbook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.AddressBookSearchText;
import com.telnono.quanmin.app.server.bean.AddressBookYesBean;
import com.telnono.quanmin.app.server.bean.ContactVo;
import com.telnono.quanmin.app.server.bean.SortModel;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.SortBookTotalAdapter;
import com.telnono.quanmin.app.ui.base.LazyLoadFragment;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.SideBar;
import com.telnono.quanmin.app.utils.CharacterParser;
import com.telnono.quanmin.app.utils.ConstactUtil;
import com.telnono.quanmin.app.utils.PinyinComparator;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 作用：手机所有通讯录联系人
 */

public class AddressBookTotalFragment extends LazyLoadFragment implements View.OnClickListener {
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortBookTotalAdapter adapter;
    /**
     * Maps each contact name to its phone number. The background task fills it, and filledData and
     * the item-click toast read it.
     */
    private Map<String, String> callRecords;

    private CharacterParser characterParser;
    /**
     * The full contact list after loading and sorting. It is the same list object as totalList.
     */
    private List<SortModel> sourceDateList;
    /**
     * The search result. When the search text is empty it is the same object as sourceDateList.
     */
    private List<SortModel> filterDateList;
    /**
     * Holds copies of already-invited contacts that the invite button takes out of typeList and
     * puts back afterwards.
     */
    private List<SortModel> sendTypeList;

    private PinyinComparator pinyinComparator;

    private View view;
    /**
     * Latch between the item-tap and select-all handlers. When it is false, the next select-all
     * change is ignored and the latch is set back to true, so a programmatic setChecked from an
     * item tap does not re-select every entry.
     */
    private boolean adapterSelect = true;
    private TextView tv_select_number, tv_view;
    private CheckBox cb_select_all;
    /**
     * selectNum counts flagged entries minus already-invited (isClick) ones, and noNumber counts
     * the isClick entries. Both are recomputed on each select-all change or item tap.
     */
    private int selectNum, noNumber;
    private Button bt_invitation;
    private List<AddressBookYesBean.DataBean> yesList;
    /**
     * True means typeList should point at sourceDateList; false means at filterDateList.
     */
    private boolean sourceOrFilter = true;
    private List<SortModel> typeList = new ArrayList<>();
    private RelativeLayout mRlAddress;
    private LinearLayout mLlAddress, mLlAddressList;
    private RelativeLayout premissions;
    private Subscription subscription;
    /**
     * Set in onDestroy so that a subscription created after destruction, when loading finishes
     * late, is dropped at once.
     */
    private boolean destroyed;
    private RelativeLayout mIsInvitationAll;
    /**
     * SMS body for the invitation. It starts from the saved preference and is replaced by the text
     * carried in each search event.
     */
    private String content = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.address_book_total_fragment, null);
        SharedPreferences preferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        // Empty string when the preference has never been saved, so the SMS body starts empty.
        content = preferences.getString("sendSMSContent", "");
        //初始化View
        initFindView();
        // Must follow initFindView, because initData puts listeners on the side bar and list view
        // found there.
        initData();
        return view;
    }

    //初始化View
    private void initFindView() {
        mRlAddress = (RelativeLayout) view.findViewById(R.id.rl_address);
        mLlAddress = (LinearLayout) view.findViewById(R.id.ll_address);
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sortListView = (ListView) view.findViewById(R.id.sortlist);
        tv_select_number = (TextView) view.findViewById(R.id.tv_select_number);
        cb_select_all = (CheckBox) view.findViewById(R.id.cb_select_all);
        tv_view = (TextView) view.findViewById(R.id.tv_view);
        bt_invitation = (Button) view.findViewById(R.id.bt_invitation);
        bt_invitation.setOnClickListener(this);

        premissions = (RelativeLayout) view.findViewById(R.id.permissions);
        mLlAddressList = (LinearLayout) view.findViewById(R.id.ll_address_list);
        mIsInvitationAll = (RelativeLayout) view.findViewById(R.id.is_invitation_all);
        // Hidden until the contact load finishes and onPostExecute shows it.
        mRlAddress.setVisibility(View.GONE);
    }

    private void initData() {
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @SuppressLint("NewApi")
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Looks up the number by the tapped entry's name in callRecords and shows it in a
                // toast.
                String number = callRecords.get(((SortModel) adapter.getItem(i)).getName());
                Toast.makeText(getActivity(), number, Toast.LENGTH_SHORT).show();
            }
        });
    }


    //全选点击事件
    public void selectClick() {
        // Select-all handler. Example: 10 entries, 3 already invited; checking flags all 10,
        // noNumber is 3, so selectNum becomes 7 and the label reads (已选择7/10). Unchecking gives
        // selectNum 0, and the >0 guard keeps it from going to -3.
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (sourceOrFilter) {
                    typeList = sourceDateList;
                } else {
                    typeList = filterDateList;
                }
                // A false latch means this change came from setChecked in the item-tap handler, so
                // the counts that handler computed are kept.
                if (adapterSelect) {
                    selectNum = 0;
                    noNumber = 0;
                    if (b) {
                        for (int i = 0; i < typeList.size(); i++) {
                            typeList.get(i).setFlag(b);
                            selectNum++;
                        }
                    } else {
                        for (int i = 0; i < typeList.size(); i++) {
                            typeList.get(i).setFlag(false);
                        }
                    }
                    for (int i = 0; i < typeList.size(); i++) {
                        if (typeList.get(i).isClick()) {
                            noNumber++;
                        }
                    }
                    if (selectNum > 0) {
                        selectNum = selectNum - noNumber;
                    }
                    //之前选中好的数据,再次加载到列表当中
                    for (int i = 0; i < yesList.size(); i++) {
                        for (int j = 0; j < typeList.size(); j++) {
                            if (yesList.get(i).getMoble().equals(typeList.get(j).getPhone())) {
                                //已邀请的联系人默认选中并标记
                                typeList.get(j).setFlag(true);
                                typeList.get(j).setClick(true);
                                typeList.get(j).setDes(yesList.get(i).getExplain());
                            }
                        }
                    }


                    tv_select_number.setText("(已选择" + selectNum + "/" + typeList.size() + ")");

                    if (selectNum == 0) {
                        tv_view.setText("批量选择");
                    } else {
                        tv_view.setText("撤销选择");
                    }


                    adapter.notifyDataSetChanged();
                } else {
                    adapterSelect = true;
                }
            }
        });

        //ListView的选中点击
        adapter.setOnSelectClick(new SortBookTotalAdapter.OnSelectClick() {
            @Override
            public void setOnClick(int point, boolean bl) {
                if (sourceOrFilter) {
                    typeList = sourceDateList;
                } else {
                    typeList = filterDateList;
                }
                // Cleared before setChecked below, so the select-all listener does not redo a
                // select-all on this change.
                adapterSelect = false;
                selectNum = 0;
                noNumber = 0;
                for (int i = 0; i < typeList.size(); i++) {
                    if (i == point) {
                        typeList.get(i).setFlag(bl);
                    }
                }
                for (int i = 0; i < typeList.size(); i++) {
                    if (typeList.get(i).isFlag()) {
                        selectNum++;
                    }
                }
                for (int i = 0; i < typeList.size(); i++) {
                    if (typeList.get(i).isClick()) {
                        noNumber++;
                    }
                }
                if (selectNum > 0) {
                    selectNum = selectNum - noNumber;
                }
                if (selectNum > 0) {
                    cb_select_all.setChecked(true);
                } else {
                    cb_select_all.setChecked(false);
                }
                // Re-arms the latch directly, because setChecked(true) on an already checked box
                // fires no listener to reset it.
                if (selectNum >= 1) {
                    adapterSelect = true;
                }
                tv_select_number.setText("(已选择" + selectNum + "/" + typeList.size() + ")");

                if (selectNum == 0) {
                    tv_view.setText("批量选择");
                } else {
                    tv_view.setText("撤销选择");
                }


            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_invitation:
                /**
                 * 邀请按钮,发短信
                 */
                sendPeoplePhone = "";
                // typeList follows the list on screen, so only contacts visible under the current
                // search are invited.
                if (sourceOrFilter) {
                    typeList = sourceDateList;
                } else {
                    typeList = filterDateList;
                }
                // The set removes duplicate numbers, so each goes into the SMS recipients once, and
                // checks that at least one recipient was chosen.
                final Set<String> addr = new HashSet<>();
                sendTypeList = new ArrayList<>();
                sendTypeList.clear();
                // Moves invited contacts out of typeList into fresh copies in sendTypeList, so
                // they are never messaged again. Removing at j and decrementing j keeps the scan
                // from skipping the entry that slides into slot j.
                for (int i = 0; i < yesList.size(); i++) {
                    for (int j = 0; j < typeList.size(); j++) {
                        if (yesList.get(i).getMoble().equals(typeList.get(j).getPhone())) {
                            SortModel sortModel = new SortModel();
                            sortModel.setDes(yesList.get(i).getExplain());
                            sortModel.setClick(true);
                            sortModel.setFlag(true);
                            sortModel.setName(yesList.get(i).getName());
                            sortModel.setPhone(yesList.get(i).getMoble());
                            String pinyin = characterParser.getSelling(yesList.get(i).getName());
                            // Sort letter is the first pinyin character in upper case; for example
                            // "zhang" gives "Z", while a leading digit gives "#".
                            String sortString = pinyin.substring(0, 1).toUpperCase();
                            if (sortString.matches("[A-Z]")) {
                                sortModel.setSortLetters(sortString.toUpperCase());
                            } else {
                                sortModel.setSortLetters("#");
                            }
                            sendTypeList.add(sortModel);
                            typeList.remove(j);
                            j--;
                        }
                    }
                }

                // Numbers are stripped of "-" and spaces before de-duplication, so "12-34 56" and
                // "123456" count once. Each number kept is followed by ";", e.g. "123456;789;".
                if (typeList != null) {
                    for (int i = 0; i < typeList.size(); i++) {
                        if (typeList.get(i).isFlag() && typeList.get(i).getPhone() != null && !TextUtils.isEmpty(typeList.get(i).getPhone())) {
                            if (addr.add(typeList.get(i).getPhone().replace("-", "").replace(" ", ""))) {
                                sendPeoplePhone += typeList.get(i).getPhone().replace("-", "").replace(" ", "") + ";";
                            }
                        }
                    }
                }
                if (addr.size() <= 0) {
                    NToast.shortToast(getActivity(), "请选择");
                } else {
                    // addList takes the raw, unstripped numbers of the flagged entries and is
                    // posted to the server before the SMS app opens with the joined recipients and
                    // the saved body.
                    addList.clear();
                    for (int i = 0; i < typeList.size(); i++) {
                        if (typeList.get(i).isFlag() && typeList.get(i).getPhone() != null && !TextUtils.isEmpty(typeList.get(i).getPhone())) {
                            addList.add(new ContactVo(typeList.get(i).getName(), typeList.get(i).getPhone()));
                        }
                    }
                    addBook(addList);
                    Uri smsToUri = Uri.parse("smsto:" + sendPeoplePhone);
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    sendIntent.putExtra("sms_body", content);
                    startActivity(sendIntent);
                    MobclickAgent.onEvent(getActivity(), "Short_message_invitation", SetData.getUserID());
                }

                // Puts the invited contacts back whether or not an SMS was sent. The sort below
                // then restores the pinyin order that the removals and appends disturbed.
                for (int i = 0; i < sendTypeList.size(); i++) {
                    SortModel sortModel = new SortModel();
                    sortModel.setDes(sendTypeList.get(i).getDes());
                    sortModel.setClick(true);
                    sortModel.setFlag(true);
                    sortModel.setName(sendTypeList.get(i).getName());
                    sortModel.setPhone(sendTypeList.get(i).getPhone());
                    String pinyin = characterParser.getSelling(sendTypeList.get(i).getName());
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    if (sortString.matches("[A-Z]")) {
                        sortModel.setSortLetters(sortString.toUpperCase());
                    } else {
                        sortModel.setSortLetters("#");
                    }
                    typeList.add(sortModel);
                }

                // 根据a-z进行排序
                Collections.sort(typeList, pinyinComparator);
                break;
        }
    }

    @Override
    protected void loadData() {
        // Shows a progress dialog that onPostExecute dismisses. yesList is read from the arguments
        // here and is used when the task finishes on the main thread.
        LoadDialog.show(getActivity(), "正在获取通讯录");
        new ConstactAsyncTask2().execute(0);

        //获取之前选择的好友
        Bundle bundle = getArguments();
        if (bundle != null) {
            yesList = bundle.getParcelableArrayList("yesList");
        }
    }


    /**
     * Recipient string for the smsto URI, rebuilt from empty on each invite tap.
     */
    private String sendPeoplePhone;

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(String[] date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (String key : callRecords.keySet()) {
            SortModel sortModel = new SortModel();
            sortModel.setName(key);
            sortModel.setPhone(callRecords.get(key));

            //汉字转换成拼音
            String pinyin = characterParser.getSelling(key);
            // Only the first pinyin character decides the section, e.g. "li" gives "L", and
            // anything outside A-Z falls into "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            sourceOrFilter = true;
            filterDateList = sourceDateList;
            tv_select_number.setText("(已选择0/" + filterDateList.size() + ")");
            if (selectNum == 0) {
                tv_view.setText("批量选择");
            } else {
                tv_view.setText("撤销选择");
            }
        } else {
            sourceOrFilter = false;
            filterDateList.clear();
            for (SortModel sortModel : sourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
            tv_select_number.setText("(已选择0/" + filterDateList.size() + ")");

            if (selectNum == 0) {
                tv_view.setText("批量选择");
            } else {
                tv_view.setText("撤销选择");
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    private List<ContactVo> userPhoneListAll = new ArrayList<>();
    /**
     * Contacts built on load. The search handler re-marks invited entries here, and that reaches
     * sourceDateList because both hold the same object.
     */
    private List<SortModel> totalList = new ArrayList<>();

    /**
     * Reads the contacts off the main thread. doInBackground always returns 1, so the result
     * branch in onPostExecute always runs.
     */
    private class ConstactAsyncTask2 extends AsyncTask<Integer, Integer, Integer> {
        //实现父类方法
        @Override
        protected Integer doInBackground(Integer... params) {
            //获取所有联系人
            callRecords = ConstactUtil.getAllCallRecords(getActivity());

            return 1;
        }

        //实现父类方法
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                mRlAddress.setVisibility(View.VISIBLE);
                LoadDialog.dismiss(getActivity());

                List<String> constact = new ArrayList<>();
                Iterator<String> keys = callRecords.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    constact.add(key);
                }
                String[] names = new String[0];
                names = constact.toArray(names);
                // Entries come from callRecords, so the names array only mirrors its keys.
                totalList = filledData(names);
                //如果已邀请联系人与手机通讯录联系人数量相同
                if (yesList.size() == totalList.size()) {
                    mRlAddress.setVisibility(View.GONE);
                    mIsInvitationAll.setVisibility(View.VISIBLE);
                }else{
                    mRlAddress.setVisibility(View.VISIBLE);
                    mIsInvitationAll.setVisibility(View.GONE);
                }
                //之前选中好的数据,再次加载到列表当中
                for (int i = 0; i < yesList.size(); i++) {
                    for (int j = 0; j < totalList.size(); j++) {
                        if (yesList.get(i).getMoble().equals(totalList.get(j).getPhone())) {
                            //已邀请的联系人默认选中并标记
                            totalList.get(j).setFlag(true);
                            totalList.get(j).setClick(true);
                            totalList.get(j).setDes(yesList.get(i).getExplain());
                        }
                    }
                }
                sourceDateList = totalList;

                // 根据a-z进行排序源数据
                Collections.sort(sourceDateList, pinyinComparator);
                // The adapter exists only from here on, so the side-bar and item listeners set in
                // initData rely on loading having finished.
                adapter = new SortBookTotalAdapter(getActivity(), sourceDateList);
                sortListView.setAdapter(adapter);
                tv_select_number.setText("(已选择0/" + sourceDateList.size() + ")");
                if (selectNum == 0) {
                    tv_view.setText("批量选择");
                } else {
                    tv_view.setText("撤销选择");
                }
                // Must follow adapter creation, because selectClick registers a callback on the
                // adapter.
                selectClick();

                //搜索结果
                subscription = RxBus.getDefault().toObservable(AddressBookSearchText.class).subscribe(new Action1<AddressBookSearchText>() {
                    @Override
                    public void call(AddressBookSearchText addressBookSearchText) {
                        if (sourceDateList != null) {
                            for (int i = 0; i < sourceDateList.size(); i++) {
                                sourceDateList.get(i).setFlag(false);
                            }
                        }
                        if (yesList != null && totalList != null) {
                            //之前选中好的数据,再次加载到列表当中
                            for (int i = 0; i < yesList.size(); i++) {
                                for (int j = 0; j < totalList.size(); j++) {
                                    if (yesList.get(i).getMoble().equals(totalList.get(j).getPhone())) {
                                        //已邀请的联系人默认选中并标记
                                        totalList.get(j).setFlag(true);
                                        totalList.get(j).setClick(true);
                                        totalList.get(j).setDes(yesList.get(i).getExplain());
                                    }
                                }
                            }
                        }
                        filterData(addressBookSearchText.getSearchText());
                        cb_select_all.setChecked(false);
                        content = addressBookSearchText.getSendContext();
                    }
                });
                // Covers the fragment being destroyed while contacts were still loading, when
                // onDestroy found no subscription to cancel.
                if (destroyed) {
                    subscription.unsubscribe();
                }
            }
        }

        //实现父类方法
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private List<ContactVo> addList = new ArrayList<ContactVo>();

    /**
     * Serializes the contacts to JSON and posts them with tid "13" as "phones"; the empty listener
     * ignores the response.
     */
    public void addBook(List<ContactVo> list) {
        String jsonLists = JSON.toJSONString(list);
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getTaskUrl() + "Invitation/addMessageInvi/",
                new Object[]{"tid", "13", "phones", jsonLists});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
            }
        };
        sc.startVolley();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Flag read by onPostExecute in case loading completes after this point.
        destroyed = true;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics records time on this page.
        MobclickAgent.onPageStart("通讯录全部");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page span opened in onResume.
        MobclickAgent.onPageEnd("通讯录全部");
    }
}
