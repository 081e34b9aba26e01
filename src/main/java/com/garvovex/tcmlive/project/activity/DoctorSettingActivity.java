/*
 * Lets the logged-in doctor view and change how many patients they accept at once. initData loads
 * the current limit into etNum, the minus and plus buttons change the typed number by one, and
 * save posts the trimmed text and closes the screen once the server accepts it.
 */
package com.garvovex.tcmlive.project.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.MaxPatientsBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.ToastUtils;

import java.util.Map;

public class DoctorSettingActivity extends BaseActivity {


    @BindView(R.id.et_num)
    EditText etNum;


    @Override
    public int getLayoutId() {
        return R.layout.activity_doctor_setting;
    }

    @Override
    public void initView() {
        // The caret goes to the end and stays hidden until the field is tapped, so the field
        // doesn't look active when the screen opens.
        etNum.setSelection(etNum.getText().length());
        etNum.setCursorVisible(false);
        etNum.setOnClickListener(v -> etNum.setCursorVisible(true));
    }

    @Override
    public void initData() {
        User userInfo = UserDBManager.getInstance().getUser();
        String userId = userInfo.getUser_id();
        String doctorId = userInfo.getDoctor_id();
        Map<String, Object> params = HttpParams.maxPatients(userId, doctorId);
        TCMLiveApiProvider.getInstance().maxPatients(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<MaxPatientsBean>())
                .subscribe(new DefaultObserver<MaxPatientsBean>() {
                    @Override
                    public void onSuccess(MaxPatientsBean maxPatientsBean) {
                        // The caret is moved to the end again after the server value replaces the
                        // text.
                        etNum.setText(maxPatientsBean.getMax_patients());
                        etNum.setSelection(etNum.getText().length());
                    }

                });

    }

    @OnClick({R.id.iv_subtract, R.id.iv_add})
    public void onClick(View view) {
        // Blank or unparsable text counts as 0, so "" then plus gives "1" and "abc" then minus
        // gives "0".
        String s = etNum.getText().toString().trim();
        int num = 0;
        if (!TextUtils.isEmpty(s)) {
            try {
                num = Integer.parseInt(s);
            } catch (NumberFormatException e) {
            }
        }

        switch (view.getId()) {
            case R.id.iv_subtract:
                // Minus stops at zero: "1" becomes "0", and "0" stays "0".
                if (num != 0) {
                    num--;
                }
                break;

            case R.id.iv_add:
                num++;
                break;
        }

        // The field is rewritten with the parsed number, so typed leading zeros or spaces are
        // dropped: "07" then plus gives "8".
        etNum.setText(String.valueOf(num));
        etNum.setSelection(etNum.getText().length());
    }

    @OnClick(R.id.tv_save)
    public void save() {
        String s = etNum.getText().toString().trim();
        // Blank input is ignored without feedback and exactly "0" is refused with a toast; any
        // other text is sent unchanged as the new limit.
        if (TextUtils.isEmpty(s)) {
            return;
        }

        if (s.equals("0")) {
            ToastUtils.showShort("人数上限不能为0");
            return;
        }

        User userInfo = UserDBManager.getInstance().getUser();
        String doctorId = userInfo.getDoctor_id();
        String userId = userInfo.getUser_id();
        // finish runs only in onSuccess, so a rejected value keeps the user on this screen to try
        // again.
        TCMLiveApiProvider.getInstance().doctorPatients(HttpParams.doctorPatients(userId, doctorId, s))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<Object>())
                .subscribe(new ProgressObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        finish();
                    }
                });
    }

}
