/*
 * Runs a search screen: the toolbar holds a keyword field and a search button, and below them two
 * fragments share one container. A hotspot fragment shows while the field is empty, and a result
 * fragment shows after a search. Subclasses supply both fragments, and initView adds them with the
 * results hidden. Every search goes through search, whether it starts from the button, the
 * keyboard's search key or a keyword picked through onSearchKeyword. That method records history,
 * hands the keyword to the result fragment and swaps the visible fragment. Emptying the field
 * swaps back to the hotspot fragment.
 */
package com.garvovex.tcmlive.project.base;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.database.manager.SearchHistoryDBManager;
import com.garvovex.tcmlive.net.model.HistoryRecord;
import com.garvovex.tcmlive.project.fragment.BaseSearchHotspotFragment;
import com.garvovex.tcmlive.project.fragment.BaseSearchResultFragment;
import com.garvovex.tcmlive.project.inteface.OnSearchKeywordListener;
import com.ws.common.title.ToolBarLayout;
import com.ws.common.utils.KeyboardUtils;

public abstract class BaseSearchActivity extends BaseActivity implements ToolBarLayout.OnActionListener, TextView.OnEditorActionListener, TextWatcher, OnSearchKeywordListener {

    @BindView(R.id.toolBarLayout)
    ToolBarLayout mToolBarLayout;

    /**
     * Looked up in initView from the inflated search layout, so it stays null until initView runs.
     * Every keyword read comes from here.
     */
    private EditText mEtSearchKey;

    private BaseSearchHotspotFragment mBaseSearchHotspotFragment;
    private BaseSearchResultFragment mBaseSearchResultFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_search;
    }

    @Override
    public void initView() {

        View searchInputView = View.inflate(this, R.layout.layout_search, null);

        mToolBarLayout.addRightTextButton(getString(R.string.search), R.id.search);
        mToolBarLayout.setOnActionListener(this);

        mEtSearchKey = (EditText) searchInputView.findViewById(R.id.et_search_key);
        mEtSearchKey.addTextChangedListener(this);
        mEtSearchKey.setOnEditorActionListener(this);
        setSearchHintText(mEtSearchKey);

        mToolBarLayout.addCenterView(searchInputView);

        // Both fragments go into the same container in one transaction, with the results hidden.
        // Later switches only show and hide them and never recreate either one.
        mBaseSearchHotspotFragment = getHotspotFragment();
        mBaseSearchResultFragment = getResultFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.add(R.id.fl_content, mBaseSearchHotspotFragment);
        transaction.add(R.id.fl_content, mBaseSearchResultFragment);

        transaction.hide(mBaseSearchResultFragment);
        transaction.commit();


    }

    @Override
    public void initData() {


    }

    /**
     * Empty hook that initView calls once with the keyword field, so a subclass can set the hint.
     */
    public void setSearchHintText(EditText et) {

    }

    /**
     * When clear is true, the hotspot fragment shows and the results hide. When it is false, the
     * reverse happens, as search does after a successful search.
     */
    private void switchFragment(boolean clear) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(clear ? mBaseSearchHotspotFragment : mBaseSearchResultFragment);
        transaction.hide(clear ? mBaseSearchResultFragment : mBaseSearchHotspotFragment);
        transaction.commit();


    }

    @Override
    public void onActionClick(View view) {
        // An empty field still reaches search, which then does nothing.
        if (view.getId() == R.id.search) {
            String keyword = mEtSearchKey.getText().toString();
            search(keyword);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // A search-key press is reported as handled even when the field is empty, which consumes
        // the action. Other actions return false.
        boolean isEnter = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = mEtSearchKey.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                search(keyword);
            }
            isEnter = true;
        }

        return isEnter;
    }

    public void search(String keyword) {

        // Empty keywords do nothing: no history entry is written and there is no fragment switch.
        if (!TextUtils.isEmpty(keyword)) {

            KeyboardUtils.hideSoftInput(mEtSearchKey);

            // The record stores the current time and the hotspot fragment's record type. The
            // hotspot fragment is refreshed right after, so the new entry is there when the user
            // clears the field.
            SearchHistoryDBManager.getInstance().insertOrReplace(new HistoryRecord(keyword, System.currentTimeMillis(), mBaseSearchHotspotFragment.historyRecordType()));
            mBaseSearchHotspotFragment.updateHistory();
            mBaseSearchResultFragment.setKeyword(keyword);

            switchFragment(false);

        }

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Runs on every edit, but only an emptied field switches back to the hotspot fragment.
        // Typing alone never shows results.
        if (s.length() == 0) {

            switchFragment(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onSearchKeyword(String keyword) {
        // setText fires onTextChanged first. An empty keyword switches to the hotspot fragment
        // there, and search then returns early. A non-empty keyword leaves the fragments as they
        // are until search shows the results. The cursor is placed after the last character.
        mEtSearchKey.setText(keyword);
        mEtSearchKey.setFocusable(true);
        mEtSearchKey.setFocusableInTouchMode(true);
        mEtSearchKey.requestFocus();
        mEtSearchKey.setSelection(keyword.length());
        search(keyword);
    }

    public abstract BaseSearchHotspotFragment getHotspotFragment();

    public abstract BaseSearchResultFragment getResultFragment();


}
