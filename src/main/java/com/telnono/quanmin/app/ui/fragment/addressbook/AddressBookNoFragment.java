/*
 * Shows the contacts passed in the fragment arguments as a pinyin-sorted list with a letter side
 * bar, lets the user tick rows one by one or all at once, and invites the ticked people by SMS.
 * onCreateView inflates the layout and reads the saved SMS text. loadData fills sourceDateList and
 * calls initData, which wires the listeners, subscribes to search-text events on RxBus and calls
 * searchBook to build the adapter and the selection handlers. Search events narrow the list
 * through filterData, and sourceOrFilter tells every handler whether to work on the full or the
 * filtered list. The invite button posts the ticked contacts to the server and opens the SMS app
 * addressed to their numbers.
 */
package com.telnono.quanmin.app.ui.fragment.addressbook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.AddressBookSearchText;
import com.telnono.quanmin.app.server.bean.ContactVo;
import com.telnono.quanmin.app.server.bean.SortModel;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.SortBookNoAdapter;
import com.telnono.quanmin.app.ui.base.LazyLoadFragment;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.SideBar;
import com.telnono.quanmin.app.utils.CharacterParser;
import com.telnono.quanmin.app.utils.PinyinComparator;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscription;
import rx.functions.Action1;

/**
 * description:通讯录未邀请页 AddressBookNoFragment.java
 */
public class AddressBookNoFragment extends LazyLoadFragment implements View
        .OnClickListener {

    /**
     * Root of the inflated layout; initFindView looks up every widget through it, so it must be
     * set first.
     */
    private View view;

    private RelativeLayout mRlAddress;
    private LinearLayout mLlAddress;
    private SideBar sideBar;
    private TextView dialog;
    private ListView sortListView;
    private TextView tv_select_number;
    private CheckBox cb_select_all;
    private TextView tv_view;
    private Button bt_invitation;
    private LinearLayout mLlAddressList;
    private RelativeLayout premissions;

    private SortBookNoAdapter adapter;
    private CharacterParser characterParser;
    /**
     * Read from the "list" argument and sorted in place by searchBook; filterDateList holds the
     * same SortModel objects, so a flag set through either list shows in both.
     */
    private List<SortModel> sourceDateList;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    /**
     * 判断添加还是删除
     */
    private boolean adapterSelect = true;
    /**
     * 判断是原始数据还是查找之后的数据
     */
    private boolean sourceOrFilter = true;
    /**
     * 送达人电话
     */
    private String sendPeoplePhone;
    /**
     * Result of the last filterData call; for an empty search it is the very same list object as
     * sourceDateList.
     */
    private List<SortModel> filterDateList;
    /**
     * 查找后的数据给到相应的集合
     */
    private List<SortModel> typeList = new ArrayList<>();
    /**
     * Search-text subscription made in initData and released in onDestroy.
     */
    private Subscription subscription;

    /**
     * Count of flagged rows in typeList, recomputed by both checkbox handlers; searchBook and
     * filterData only read it to pick the label text.
     */
    private int selectNum;
    /**
     * 短信内容
     */
    private String content = "";
    private Map<String, String> callRecords;


    /**
     * 邀请通讯录手机集合
     */
    private List<ContactVo> userPhoneListAll = new ArrayList<>();
    /**
     * 邀请通讯录手机集合
     */
    private List<ContactVo> addList = new ArrayList<>();


    /**
     * Inflates with no parent and loads the SMS text from the "config" preferences, empty if never
     * saved; a later search event can replace it. The contact list is not read here but in
     * loadData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.address_book_no_fragment,
                null);

        SharedPreferences sp = getActivity().getSharedPreferences("config",
                Context.MODE_PRIVATE);
        content = sp.getString("sendSMSContent", "");
        initFindView();
        return view;
    }


    /**
     * Only the invite button gets its listener here; the list, side bar and checkboxes are wired
     * in initData and selectClick.
     */
    private void initFindView() {
        mRlAddress = (RelativeLayout) view.findViewById(R.id.rl_address);
        mLlAddress = (LinearLayout) view
                .findViewById(R.id.ll_address);
        sideBar = (SideBar) view
                .findViewById(R.id.sidrbar);
        dialog = (TextView) view
                .findViewById(R.id.dialog);
        sortListView = (ListView) view
                .findViewById(R.id.sortlist);
        tv_select_number = (TextView) view
                .findViewById(R.id.tv_select_number);
        cb_select_all = (CheckBox) view
                .findViewById(R.id.cb_select_all);
        tv_view = (TextView) view.findViewById(R.id.tv_view);
        bt_invitation = (Button) view.findViewById(R.id.bt_invitation);
        bt_invitation.setOnClickListener(this);
        premissions = (RelativeLayout) view.findViewById(R.id.permissions);

        mLlAddressList = (LinearLayout)
                view.findViewById(R.id.ll_address_list);

    }

    /**
     * Needs sourceDateList set and the views found; the parser and comparator are created before
     * searchBook, which sorts with the comparator, while filterData uses the parser.
     */
    private void initData() {
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar
                .OnTouchingLetterChangedListener() {

            @SuppressLint("NewApi")
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView.setOnItemClickListener(new AdapterView
                .OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                String s = ((SortModel) adapter.getItem(position)).getPhone();
                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
            }
        });


        // Each search event clears the flags of every contact in the full list so earlier picks do
        // not carry over, then filters, unchecks the header box and takes the event's text as the
        // new SMS body.
        subscription = RxBus.getDefault().toObservable(AddressBookSearchText
                .class).subscribe(new Action1<AddressBookSearchText>() {
            @Override
            public void call(AddressBookSearchText addressBookSearchText) {

                for (int i = 0; i < sourceDateList.size(); i++) {
                    sourceDateList.get(i).setFlag(false);
                }
                filterData(addressBookSearchText.getSearchText());
                // If the header box was checked, this runs its listener with adapterSelect true,
                // which resets selectNum to 0 and refreshes the labels for the new list.
                cb_select_all.setChecked(false);
                content = addressBookSearchText.getSendContext();
            }
        });

        searchBook();

    }

    /**
     * Called from searchBook after the adapter exists, since it registers on that adapter. The row
     * callback sets adapterSelect to false before changing the header box, so the header listener
     * then only sets it back to true instead of ticking or clearing every row. Example with three
     * rows: ticking one gives selectNum 1 and setChecked(true), the header listener flips
     * adapterSelect back, and the label reads (已选择1/3).
     */
    public void selectClick() {

        //判断状态
        cb_select_all.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean
                    isChecked) {
                //头布局中的cb
                if (sourceOrFilter) {
                    typeList = sourceDateList;
                } else {
                    typeList = filterDateList;
                }
                if (adapterSelect) {
                    selectNum = 0;
                    if (isChecked) {

                        // Header ticked: every row of the current list is flagged, so selectNum
                        // ends equal to its size; unticked leaves selectNum at 0.
                        for (int i = 0; i < typeList.size(); i++) {
                            typeList.get(i).setFlag(isChecked);
                            selectNum++;

                        }
                    } else {
                        for (int i = 0; i < typeList.size(); i++) {
                            typeList.get(i).setFlag(false);
                        }
                    }
                    tv_select_number.setText("(已选择" + selectNum + "/" +
                            typeList.size() + ")");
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

        adapter.setOnSelectClick(new SortBookNoAdapter.OnSelectClick() {

            @Override
            public void setOnClick(int point, boolean flag) {
                //list中的cb
                if (sourceOrFilter) {
                    typeList = sourceDateList;
                } else {
                    typeList = filterDateList;
                }
                adapterSelect = false;
                selectNum = 0;
                // The index from the adapter is taken as a position in typeList, so it relies on
                // the adapter showing that same list in the same order.
                for (int i = 0; i < typeList.size(); i++) {
                    if (i == point) {
                        typeList.get(i).setFlag(flag);
                    }
                }
                for (int i = 0; i < typeList.size(); i++) {
                    if (typeList.get(i).isFlag()) {
                        selectNum++;
                    }
                }

                if (selectNum > 0) {
                    cb_select_all.setChecked(true);
                } else {
                    cb_select_all.setChecked(false);
                }
                // setChecked fires no callback when the box is already checked, so adapterSelect
                // is restored here as well; without this the next header tap would only reset the
                // flag.
                if (selectNum >= 1) {
                    adapterSelect = true;
                }
                tv_select_number.setText("(已选择" + selectNum + "/" +
                        typeList.size() + ")");
                if (selectNum == 0) {
                    tv_view.setText("批量选择");
                } else {
                    tv_view.setText("撤销选择");
                }
            }
        });

    }

    /**
     * Only the invite button is handled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_invitation:
                sendPeoplePhone = "";
                if (sourceOrFilter) {
                    typeList = sourceDateList;
                } else {
                    typeList = filterDateList;
                }

                //过滤重复的手机号
                Set<String> addr = new HashSet<>();
                if (typeList != null) {
                    for (int i = 0; i < typeList.size(); i++) {
                        if (typeList.get(i).isFlag() && typeList.get(i)
                                .getPhone() != null && !TextUtils.isEmpty
                                (typeList.get(i).getPhone())) {
                            // Dashes and spaces are stripped before the duplicate check, so "12-34
                            // 5" and "12345" both become "12345" and only the first adds "12345;"
                            // to the recipient string, which ends with a semicolon.
                            if (addr.add(typeList.get(i).getPhone().replace("-",
                                    "").replace(" ", ""))) {
                                sendPeoplePhone = sendPeoplePhone + typeList.get
                                        (i).getPhone().replace("-", "").replace
                                        (" ", "") + ";";
                            }

                        }

                    }
                }
                // The set only decides whether any usable number is selected. The recipient string
                // built above keeps each selected number once.
                if (addr.size() <= 0) {
                    NToast.shortToast(getActivity(), "请选择");
                    return;
                }

                //收集被选中的联系人
                addList.clear();
                // Uses the same flag and non-empty test but keeps the name and the unstripped
                // phone of every ticked row.
                for (int i = 0; i < typeList.size(); i++) {
                    if (typeList.get(i).isFlag() && typeList.get(i).getPhone
                            () != null && !TextUtils.isEmpty(typeList.get
                            (i).getPhone())) {
                        addList.add(new ContactVo(typeList.get(i).getName(),
                                typeList.get(i).getPhone()));
                    }
                }
                // The server post is not awaited; the SMS app opens whatever its result.
                addBook(addList);

                // The semicolon-separated numbers go in the smsto URI and the text in the sms_body
                // extra.
                Uri smsToUri = Uri.parse("smsto:" + sendPeoplePhone);
                Intent intent = new Intent(android.content.Intent
                        .ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", content);
                startActivity(intent);
                // Analytics event tagged with the current user's id.
                MobclickAgent.onEvent(getActivity(), "Short_message_invitation",
                        SetData.getUserID());

                break;
            default:
                break;
        }
    }

    /**
     * Sorts the full list in place, builds a fresh adapter over it and shows zero selected;
     * selectClick then attaches the handlers to this new adapter and replaces the header listener.
     */
    public void searchBook() {

        // 根据a-z进行排序源数据
        Collections.sort(sourceDateList, pinyinComparator);
        adapter = new SortBookNoAdapter(getActivity(), sourceDateList);
        sortListView.setAdapter(adapter);
        tv_select_number.setText("(已选择" + 0 + "/" + sourceDateList.size() +
                ")");
        if (selectNum == 0) {
            tv_view.setText("批量选择");
        } else {
            tv_view.setText("撤销选择");
        }
        selectClick();
    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr 过滤参数
     */
    private void filterData(String filterStr) {
        // An empty search sets sourceOrFilter true and makes filterDateList the full list itself,
        // so the sort below reorders sourceDateList. Otherwise a contact matches when its name
        // contains the text or the parser's spelling of the name starts with it; for example "nn"
        // matches "Anna".
        filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            sourceOrFilter = true;
            filterDateList = sourceDateList;
            tv_select_number.setText("(已选择0" + "/" + filterDateList.size() +
                    ")");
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
                if (name.indexOf(filterStr.toString()) != -1 ||
                        characterParser.getSelling(name).startsWith
                                (filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
            // The count shows 0 because the search handler cleared every flag before calling this.
            tv_select_number.setText("(已选择0" + "/" + filterDateList.size() +
                    ")");
            if (selectNum == 0) {
                tv_view.setText("批量选择");
            } else {
                tv_view.setText("撤销选择");
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter is given the sorted result, which the row callback's index then refers to.
        adapter.updateListView(filterDateList);
    }

    /**
     * 后台邀请
     */
    public void addBook(List<ContactVo> phoneList) {
        // The list is serialized with fastjson and sent as "phones" with "tid" to the task URL;
        // serverFinish is empty, so the reply is ignored.
        String jsonLists = JSON.toJSONString(phoneList);
        ServerControl sc = new ServerControl(1, TopAction.getTaskUrl() +
                "Invitation/addMessageInvi/", new Object[]{"tid", "13",
                "phones", jsonLists});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult result) {

            }
        };
        sc.startVolley();
    }

    @Override
    protected void loadData() {
        // Without arguments sourceDateList keeps its previous value; initData then runs with
        // whatever it holds.
        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList<SortModel> list = arguments.getParcelableArrayList
                    ("list");
            sourceDateList = list;
        }
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops search events from reaching this fragment's views after it is
        // destroyed.
        if (subscription!= null&&!subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so analytics counts the time this page is visible.
        MobclickAgent.onPageStart("通讯录未邀请");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("通讯录未邀请");
    }
}
