package com.garvovex.tcmlive.project.consult;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvovex.tcmlive.Backend;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.DoctorBean;
import com.garvovex.tcmlive.project.activity.DoctorInfoActivity;
import com.garvovex.tcmlive.project.activity.MessageActivity;
import com.garvovex.tcmlive.project.main.HomeFragment;
import com.garvovex.tcmlive.project.main.MainActivity;
import com.garvovex.tcmlive.project.search.SearchActivity;
import com.garvovex.tcmlive.project.search.doctor.SearchRecommendedDoctorFragment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Doctor consults: finding a doctor from the home search, paying the fee, the chat over IM with
 * the doctor (the IM stand-in carries the messages; the other side's device is played by the
 * test), the doctor's inbox and settings, and the end of a consult.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

    private static final String PASSWORD = "abc123";

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = Backend.start();
        main = Backend.open(MainActivity.class, null).get();
    }

    @After
    public void tearDown() {
        Backend.close();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> data(RecyclerView list) {
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    /** Home search box, the search screen's 医生 tab, and the doctor's row among the recommended ones. */
    private DoctorInfoActivity openDoctor(String name) {
        HomeFragment home = Backend.openTab(main, 0, HomeFragment.class);
        Backend.click(home.getView().findViewById(R.id.tv_search));
        SearchActivity search = Backend.next(main, SearchActivity.class);
        TabLayout tabs = search.findViewById(R.id.tabLayout);
        Backend.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        SearchRecommendedDoctorFragment doctors = null;
        for (android.support.v4.app.Fragment page : search.getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment child : page.getChildFragmentManager().getFragments()) {
                if (child instanceof SearchRecommendedDoctorFragment) {
                    doctors = (SearchRecommendedDoctorFragment) child;
                }
            }
        }
        RecyclerView list = doctors.getRecyclerView();
        Backend.await(() -> !data(list).isEmpty());
        int row = 0;
        while (!name.equals(((DoctorBean) data(list).get(row)).getNickname())) {
            row++;
        }
        Backend.tapRow(list, row);
        DoctorInfoActivity page = Backend.next(search, DoctorInfoActivity.class);
        Backend.await(() -> name.equals(text(page, R.id.tv_name)));
        return page;
    }

    @Test
    public void aPatientFindsADoctorPaysTheFeeAndTheChatOpensWithAGreeting() {
        String patient = Backend.signIn("13913000001", PASSWORD);
        server.wallet.earn(patient, 60, "recharge", "微信充值");
        DoctorInfoActivity page = openDoctor("张医生");
        assertEquals("脾胃调理专家", text(page, R.id.tv_sign));
        assertEquals("付款问诊", text(page, R.id.bt_commit));
        Backend.click(page.findViewById(R.id.bt_commit));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认支付50健康币", ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
        Backend.click(confirm.findViewById(R.id.btn_confirm));
        Backend.await(() -> "发起咨询".equals(text(page, R.id.bt_commit)));
        MessageActivity chat = Backend.next(page, MessageActivity.class);
        RecyclerView bubbles = chat.findViewById(R.id.recyclerView);
        Backend.await(() -> data(bubbles).size() == 1);
        assertEquals("您好!", ((IMMessage) data(bubbles).get(0)).getContent());
        assertEquals(10, server.wallet.balance(patient));
        assertTrue(server.consults.consulting(patient, "330"));
    }
}
