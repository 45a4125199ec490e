/*
 * Exercises the receiver-address screens against the test server's receivers table, with the seed
 * user logged in before each test. The seed address has receiverId "11". New and edited addresses
 * go through AddressActivity, whose save checks its fields first and then writes to the server.
 * AddressListActivity loads again on resume, sets a default and deletes after a confirm dialog,
 * and when opened with toResult it returns the tapped address to its caller.
 */
package com.gallevia.cloudplatform.my;

import static com.gallevia.cloudplatform.login.Accounts.started;
import static com.gallevia.cloudplatform.login.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.login.Accounts;
import com.gallevia.cloudplatform.my.bean.MallReceiver;
import com.gallevia.cloudplatform.view.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The address book kept by the server, its form's checks, and an order screen picking an address. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        Accounts.loginSeedUser(server);
    }

    /**
     * Opens the area dialog, moves the city wheel to its second item and confirms. The saved
     * detail address shows that this picks 山东省青岛市市南区.
     */
    private static void chooseQingdao(View area) {
        area.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.id_city)).setCurrentItem(1);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /**
     * Reads the flag from the server row rather than the list, so it reflects what the server
     * stored.
     */
    private int isDefault(String receiverId) {
        return server.find("receivers", "receiverId", receiverId).getIntValue("isDefault");
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() {
        ActivityController<AddressListActivity> controller = Robolectric.buildActivity(AddressListActivity.class).setup();
        AddressListActivity list = controller.get();
        ListView rows = list.findViewById(R.id.lv_address);
        // Only the seed address exists at first.
        TestServer.waitFor(() -> rows.getAdapter().getCount() == 1);
        list.findViewById(R.id.txt_comm_head_right).performClick();
        // started takes the intent that the header button started, so the form opens just as the
        // list would open it.
        AddressActivity add = Robolectric.buildActivity(AddressActivity.class, started(AddressActivity.class)).setup().get();
        type(add.findViewById(R.id.et_name), "李四", add.findViewById(R.id.et_phone), "13900000002",
                add.findViewById(R.id.et_address), "香港中路2号");
        chooseQingdao(add.findViewById(R.id.tv_area));
        add.findViewById(R.id.txt_comm_head_right).performClick();
        // Waiting for the form to finish keeps the list reload below from running before the save.
        TestServer.waitFor(add::isFinishing);
        // Pausing and resuming the list makes it load again, now with two rows.
        controller.pause().resume();
        TestServer.waitFor(() -> rows.getAdapter().getCount() == 2);
        MallReceiver added = (MallReceiver) rows.getAdapter().getItem(1);
        assertEquals("山东省青岛市市南区香港中路2号", added.getDetailAddress());
        // The detail address joins the region and the street, and a new address is not the
        // default.
        assertEquals(0, added.getIsDefault());

        // A row view built for item 1 outside the list. Its buttons act on that address.
        View row = rows.getAdapter().getView(1, null, rows);
        row.findViewById(R.id.tv_edit).performClick();
        AddressActivity edit = Robolectric.buildActivity(AddressActivity.class, started(AddressActivity.class)).setup().get();
        type(edit.findViewById(R.id.et_name), "李四四");
        edit.findViewById(R.id.txt_comm_head_right).performClick();
        TestServer.waitFor(edit::isFinishing);
        assertEquals("李四四", server.find("receivers", "receiverId", added.getReceiverId()).getString("name"));

        // Making the new address the default clears the flag on seed address 11.
        row.findViewById(R.id.ll_set_default).performClick();
        TestServer.waitFor(() -> isDefault(added.getReceiverId()) == 1);
        assertEquals(0, isDefault("11"));

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
        // Deleting the seed row removes it both on the server and from the list.
        TestServer.waitFor(() -> server.find("receivers", "receiverId", "11") == null && rows.getAdapter().getCount() == 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
        // The last remaining address is never deleted. Confirming only brings a refusal toast.
        assertEquals("至少要保留一个地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addressFormChecksItsInput() {
        AddressActivity add = Robolectric.buildActivity(AddressActivity.class).setup().get();
        // Each row holds a name, a phone number and the expected toast. The checks run in this
        // order, so each case fills in the fields that an earlier check rejected.
        String[][] cases = {{"", "", "请输入收货人姓名"}, {"李四", "139", "请输入正确的手机号码"}, {"李四", "13900000002", "请选择所在地区"}};
        for (String[] c : cases) {
            type(add.findViewById(R.id.et_name), c[0], add.findViewById(R.id.et_phone), c[1]);
            add.findViewById(R.id.txt_comm_head_right).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // With an area chosen, only the detail address is still missing.
        chooseQingdao(add.findViewById(R.id.tv_area));
        add.findViewById(R.id.txt_comm_head_right).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderScreenGetsTheTappedAddressBack() {
        // toResult makes a tapped row return its address to the caller.
        Intent forResult = new Intent(app, AddressListActivity.class).putExtra("toResult", true);
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, forResult).setup().get();
        ListView rows = list.findViewById(R.id.lv_address);
        TestServer.waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        // The address comes back serialized under addressBean with ADDRESS_RESULTCODE, and the
        // list closes.
        assertEquals(ProjectConstant.ADDRESS_RESULTCODE, shadowOf(list).getResultCode());
        MallReceiver picked = (MallReceiver) shadowOf(list).getResultIntent().getSerializableExtra("addressBean");
        assertEquals("山东省济南市历下区泉城路1号", picked.getDetailAddress());
        assertTrue(list.isFinishing());
    }
}
