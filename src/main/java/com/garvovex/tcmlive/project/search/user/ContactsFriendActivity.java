/*
 * Matches the phone's address book against the server and splits it into people already registered
 * and people who can be invited. initData shows any cached lists from Hawk at once. Then
 * asyncLoadContacts reads the device contacts into a phone-to-contact map, matches uploads those
 * numbers to SearchService, and transformData renames the returned users and gathers the unmatched
 * contacts. refresh then shows both lists and cacheData stores them. The fields contacts, users
 * and contactsData carry state between these steps and are filled in that order. Tapping a
 * registered user opens the profile or toggles follow, and tapping an invite sends an SMS.
 */
package com.garvovex.tcmlive.project.search.user;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.listener.Callback;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.SearchService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.search.PublicRequestHelper;
import com.garvovex.tcmlive.project.search.model.Contacts;
import com.garvovex.tcmlive.project.user.UserInfoActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.garvovex.tcmlive.widget.LoadingButton;
import com.garvovex.tcmlive.widget.NetworkStateView;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.IntentUtils;
import com.ws.common.utils.LogUtils;
import com.ws.common.utils.PhoneUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsFriendActivity extends BaseActivity {

    /**
     * Hawk key for the cached list of unmatched contacts shown in the invite list.
     */
    private static final String CACHE_CONTACTS = "contacts";
    /**
     * Hawk key for the cached list of matched registered users.
     */
    private static final String CACHE_USERS = "contacts_users";

    @BindView(R.id.content)
    ScrollView mContentView;

    @BindView(R.id.appFriendList)
    RecyclerView mAppFriendList;

    @BindView(R.id.contactsList)
    RecyclerView mContactsList;

    /**
     * 手机号 -> 联系人
     */
    private Map<String, Contacts> contacts;
    /**
     * Registered users returned for the uploaded numbers; null until the cache or a successful
     * match fills it.
     */
    private List<User> users;

    /**
     * Contacts whose numbers matched no user, built by transformData or read from cache; these
     * feed the invite list.
     */
    private List<Contacts> contactsData;
    private SearchUserAdapter mUserAdapter;
    private ContactsAdapter mContactsAdapter;
    /**
     * Switches the content ScrollView among loading, empty, error and content states.
     */
    private NetworkStateView mNetworkStateView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contacts_friend;
    }

    @Override
    public String getPageName() {
        return "通讯录好友";
    }

    @Override
    public void initView() {
        mNetworkStateView = new NetworkStateView(mContentView);
        mAppFriendList.setLayoutManager(getLayoutManager());
        mAppFriendList.addItemDecoration(new DividerItemDecoration());
        mAppFriendList.addOnItemTouchListener(getAppFriendItemClickListener());
        mUserAdapter = new SearchUserAdapter();
        mAppFriendList.setAdapter(mUserAdapter);

        mContactsList.setLayoutManager(getLayoutManager());
        mContactsList.addItemDecoration(new DividerItemDecoration());
        mContactsList.addOnItemTouchListener(getContactsItemClickListener());
        mContactsAdapter = new ContactsAdapter();
        mContactsList.setAdapter(mContactsAdapter);
    }

    @Override
    public void initData() {
        // Hawk.get returns the given default when the key is absent, so a first visit leaves both
        // fields null.
        contactsData = Hawk.get(CACHE_CONTACTS, null);
        users = Hawk.get(CACHE_USERS, null);

        // Cached lists are shown right away only when both exist; otherwise the loading view stays
        // up until the match finishes.
        if (contactsData == null || users == null) {
            mNetworkStateView.showLoadingView();
        } else {
            refresh();
        }
        // The device contacts are reread even when a cache exists, so new or changed entries
        // replace the cached lists once the match succeeds.
        asyncLoadContacts();
    }

    /**
     * Vertical scrolling is turned off so each list lays out all its rows and the enclosing
     * ScrollView scrolls both lists together.
     */
    private LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
    }

    /**
     * 异步加载
     */
    private void asyncLoadContacts() {
        // getContacts runs inside the emitter, so the schedulers applied by
        // RxUtils.rxSchedulerHelper decide its thread rather than the caller's.
        Observable.<Map<String, Contacts>>create(e -> {
            e.onNext(getContacts());
            e.onComplete();
        }).compose(RxUtils.<Map<String, Contacts>>rxSchedulerHelper())
                .subscribe(new Consumer<Map<String, Contacts>>() {
                    @Override
                    public void accept(Map<String, Contacts> map) throws Exception {
                        // The map is kept in a field because transformData later removes matched
                        // numbers from it.
                        contacts = map;
                        // A device with no usable mobile numbers shows the empty view and never
                        // calls the server.
                        if (map.size() == 0) {
                            mNetworkStateView.showEmptyView();
                        } else {
                            matches(contacts);
                        }
                    }
                });
    }


    /**
     * Uploads every collected number in one request; on success transformData, refresh and
     * cacheData must run in that order, since refresh reads the fields transformData rewrites and
     * cacheData stores what was just shown.
     */
    private void matches(Map<String, Contacts> data) {

        //1.转换为字符串
        String mobiles = mapKeyToString(data);

        //2.向服务器发送数据
        Api.getService(SearchService.class).matches(mobiles)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc())
                .subscribe(new DefaultObserver<List<User>>() {
                    @Override
                    public void onSuccess(List<User> resp) {
                        users = resp;
                        transformData();
                        refresh();
                        cacheData();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // The error view replaces the screen only when both cached lists are
                        // absent; otherwise the cached data stays visible.
                        super.onFailure(e);
                        if (users == null && contactsData == null) {
                            mNetworkStateView.showErrorView();
                        }
                    }
                });
    }

    private void cacheData() {
        // The cache holds no image data (Contacts' bitmap is transient), so the shown avatars stay;
        // the delay gives the list a chance to draw first.
        mAppFriendList.postDelayed(new Runnable() {
            @Override
            public void run() {
                Hawk.put(CACHE_CONTACTS, contactsData);
                Hawk.put(CACHE_USERS, users);
            }
        }, 1000);
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        //刷新App好友列表
        mUserAdapter.setNewData(users);
        //刷新联系人列表
        mContactsAdapter.setNewData(contactsData);
        mNetworkStateView.showContentView();
    }

    /**
     * 整合数据
     */
    private void transformData() {
        // Each matched user has its server nickname moved into sign and, when its number is in the
        // map, its nickname replaced by the local contact name. For example, server nickname Leaf
        // for a number saved as Mom gives name Mom with sign Leaf.
        for (User user : users) {
            String phone = user.getMobile();
            // remove rather than get, so after this loop the map holds only numbers that no
            // registered user claimed.
            Contacts contacts = this.contacts.remove(phone);
            user.setSign(user.getNickname());

            if (contacts != null) {
                user.setNickname(contacts.getName());
            }
        }

        // A fresh list is built on each match, so the cached list is replaced rather than merged.
        contactsData = new ArrayList<>();
        for (Map.Entry<String, Contacts> entry : this.contacts.entrySet()) {
            // getContacts makes one Contacts object per number, so one person with two numbers
            // yields two map values. When the list already holds an entry equal by
            // Contacts.equals, its numbers are copied onto that first entry instead of adding a
            // second row.
            if (contactsData.contains(entry.getValue())) {
                Contacts obj = entry.getValue();
                int position = contactsData.indexOf(obj);
                Contacts temp = contactsData.get(position);
                for (String s : obj.getPhones()) {
                    temp.setPhone(s);
                }
            } else {
                contactsData.add(entry.getValue());
            }
        }
    }

    /**
     * 转换字符串
     */
    private String mapKeyToString(Map<String, Contacts> data) {
        // Joins the keys with commas and no trailing separator: keys 13800000001 and 13900000002
        // give "13800000001,13900000002". Order follows HashMap iteration, and an empty map gives
        // an empty string.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Contacts> entry : data.entrySet()) {
            if (builder.length() != 0) {
                builder.append(",");
            }
            builder.append(entry.getKey());
        }
        return builder.toString();
    }

    /**
     * 获取联系人列表
     */
    private Map<String, Contacts> getContacts() {
        long startTime = System.currentTimeMillis();
        // Keyed by the cleaned number, so a number saved under two contacts keeps only the contact
        // read last.
        Map<String, Contacts> contacts = new HashMap<>();
        ContentResolver cr = getContentResolver();
        // 获取手机联系人
        Cursor contactsCursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                null, null, null);

        if (contactsCursor != null) {
            if (contactsCursor.moveToFirst()) {
                int idIndex = contactsCursor.getColumnIndex(ContactsContract.Contacts._ID);
                int nameIndex = contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                do {
                    String contactId = contactsCursor.getString(idIndex);
                    String displayName = contactsCursor.getString(nameIndex);

                    // HAS_PHONE_NUMBER gates the per-contact phone query, so contacts without
                    // numbers cost no second lookup.
                    int numberPhoneCount = contactsCursor
                            .getInt(contactsCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    // 有电话号码
                    if (numberPhoneCount > 0 && numberPhoneCount < 5) {
                        Cursor phonesCursor = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                                null, null);
                        if (phonesCursor != null) {
                            if (phonesCursor.moveToFirst()) {
                                do {
                                    // check 是否是电话号码
                                    String number = phonesCursor.getString(phonesCursor
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    // 替换空格
                                    number = number.replaceAll(" ", "");

                                    // After spaces are stripped the number must be exactly 11
                                    // digits starting with 1. "138 0013 8000" becomes 13800138000
                                    // and passes, while +8613800138000 or a number with a dash
                                    // fails and is skipped.
                                    if (number.matches("^[1]\\d{10}$")) {
                                        //加载联系人头像
                                        Bitmap bitmap = getContactPhoto(contactId);
                                        Contacts model = new Contacts(displayName, bitmap);
                                        model.setPhone(number);
                                        contacts.put(number, model);
                                    }
                                } while (phonesCursor.moveToNext());
                            }
                            // Each phone cursor is closed before moving on to the next contact, so
                            // cursors do not pile up across the outer loop.
                            phonesCursor.close();
                        }
                    }
                } while (contactsCursor.moveToNext());
            }
            long endTime = System.currentTimeMillis();
            LogUtils.d("加载联系人耗时-->>" + (endTime - startTime));
            contactsCursor.close();
        }
        return contacts;
    }

    /**
     * 获取联系人头像
     */
    private Bitmap getContactPhoto(String personId) {
        Bitmap contactPhoto = null;
        // Starting from an empty array means a contact with no photo row fails the length check
        // below and the method returns null.
        byte[] data = new byte[0];
        Uri uri = Uri.parse("content://com.android.contacts/data");
        // The photo row is looked up by the aggregate contact id.
        String selection = ContactsContract.Data.CONTACT_ID + " = " + personId + " AND " +
                ContactsContract.Data.MIMETYPE + " ='" +
                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                data = cursor.getBlob(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
            }
            cursor.close();

            // getBlob can give null for an empty column, so both null and zero length leave
            // contactPhoto null.
            if (data != null && data.length != 0) {
                contactPhoto = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        }

        return contactPhoto;
    }

    /**
     * Only child clicks act on the invite list: the clicked child is cast to TextView and passed
     * on so it can be relabelled after the SMS screen opens.
     */
    private SimpleClickListener getContactsItemClickListener() {
        return new SimpleClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<Contacts> contactsList = mContactsAdapter.getData();
                Contacts contacts = contactsList.get(position);
                TextView tv = (TextView) view;
                selectPhoneNumber(tv, contacts);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        };
    }

    /**
     * Builds the invitation text by placing the download address in the %s slot.
     */
    private String getSMSMessage() {
        return String.format(
                "我在听香APP学习中医知识，管理自身健康，特将健康分享给你；下载地址：%s",
                "https://d.download.example");
    }

    /**
     * A contact with no numbers is ignored, one number goes straight to SMS, and several numbers
     * open a picker first.
     */
    private void selectPhoneNumber(TextView tv, Contacts contacts) {
        if (contacts.getPhones().size() == 0) return;
        if (contacts.getPhones().size() > 1) {
            showSelectPhoneDialog(contacts, tv);
        } else {
            String number = contacts.getPhones().get(0);
            sendSms(number, getSMSMessage(), tv);
        }
    }

    /**
     * Opens the SMS app through an intent, and a second later marks the button as invited and
     * disables it. That state lives only on the view, not in the Contacts data.
     */
    private void sendSms(String phoneNum, String msg, TextView tv) {
        Intent intent = IntentUtils.getSendSmsIntent(phoneNum, msg);
        startActivity(intent);
        tv.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv.setText("已邀请");
                tv.setEnabled(false);
            }
        }, 1000);
    }

    private void showSelectPhoneDialog(Contacts contacts, TextView tv) {
        String title = "请选择一个号码";

        // Labels are built in getPhones order, so the position picked in onSelection indexes the
        // same number; each label appends the operator from PhoneUtils in brackets.
        List<String> numbers = new ArrayList<>();
        for (String str : contacts.getPhones()) {
            String operator = PhoneUtils.getPhoneOperator(str);
            numbers.add(str + " (" + operator + ")");
        }

        new MaterialDialog
                .Builder(mContext)
                .title(title)
                .items(numbers)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        String number = contacts.getPhones().get(position);
                        sendSms(number, getSMSMessage(), tv);
                    }
                })
                .show();
    }

    /**
     * 已注册好友item点击
     */
    private SimpleClickListener getAppFriendItemClickListener() {
        // A row tap opens the user's profile; a tap on the follow child requests the opposite of
        // the current follow state.
        return new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<User> users = mUserAdapter.getData();
                User user = users.get(position);
                String userId = user.getUser_id();
                UserInfoActivity.start(mContext, userId);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<User> users = mUserAdapter.getData();
                User item = users.get(position);
                boolean isFollow = item.isIs_follow();
                final LoadingButton btn = (LoadingButton) view;
                btn.start();

                if (view.getId() == R.id.follow) {
                    //关注用户的方法
                    PublicRequestHelper.followUser(item.getUser_id(), !isFollow, new Callback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            changeFollowButtonStatus(btn, aBoolean);
                            item.setIs_follow(aBoolean);
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            btn.stop();
                        }
                    });
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        };
    }

    /**
     * 修改关注按钮的颜色和文本
     */
    private void changeFollowButtonStatus(LoadingButton btn, boolean follow) {
        // The selected state drives the button's look, and stop ends the spinner started on tap.
        if (follow) {
            btn.setText("已关注");
        } else {
            btn.setText("关注");
        }
        btn.setSelected(follow);
        btn.stop();
    }
}
