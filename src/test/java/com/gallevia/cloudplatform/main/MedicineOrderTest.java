/*
 * Drives the herbal medicine screens under Robolectric against the in-process test server, with
 * the seed user logged in and camera and storage permissions granted. The tests cover entering a
 * prescription with pictures and hand-entered medicines, and confirming priced orders with
 * delivery or store pickup plus a processing option. They also cover switching the herb form and
 * tracking, receiving, reviewing, cancelling and deleting orders. Each test taps views, waits for
 * replies with TestServer.waitFor, and checks both the screen and the orders the server stores.
 * Screens reached by a tap are built from the captured intent, and their results are passed back
 * by hand with receiveResult.
 */
package com.gallevia.cloudplatform.main;

import static com.gallevia.cloudplatform.main.CartTest.next;
import static com.gallevia.cloudplatform.main.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.common.view.ShowImageActivity;
import com.gallevia.cloudplatform.login.Accounts;
import com.gallevia.cloudplatform.my.AddressListActivity;
import com.gallevia.cloudplatform.my.PicturePickActivity;
import com.gallevia.cloudplatform.my.bean.MallReceiver;
import com.gallevia.cloudplatform.pay.PayActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import server.StandInServer;

/** 拿中药: the prescription order, confirming a priced order, and the herbal order in each status. */
@RunWith(RobolectricTestRunner.class)
public class MedicineOrderTest {
    /**
     * One server per test, since tests change and delete the seeded orders zy1, zy2 and zy3.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        Accounts.loginSeedUser(server);
        // Granting these up front keeps the photo picking and camera paths from stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Opens an order screen on the order given in the id extra and waits until the status view has
     * text, which marks the order as loaded.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> type, String orderId) {
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent().putExtra("id", orderId)).setup();
        TestServer.waitFor(() -> ((TextView) c.get().findViewById(R.id.tv_status)).length() > 0);
        return c;
    }

    /**
     * Clicks a grid or list item as a user tap would; the view is passed as null and the position
     * is also used as the id.
     */
    private static void clickItem(Activity a, int gridId, int position) {
        AdapterView<?> grid = a.findViewById(gridId);
        grid.performItemClick(null, position, position);
    }

    @Test
    public void prescriptionIsStoredWithItsPicturesAndTheMedicinesEnteredByHand() throws Exception {
        XYY_MedicineActivity a = Robolectric.buildActivity(XYY_MedicineActivity.class).setup().get();
        a.findViewById(R.id.tv_prescription_ok).performClick();
        // Submitting without any picture is refused with a toast before anything is sent.
        assertEquals("请上传图片!", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.ll_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.tv_ok).performClick();
        // The add-medicine dialog refuses an empty name before asking for the rest.
        assertEquals("请输入药品名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("丹参");
        ((EditText) add.findViewById(R.id.et_num)).setText("3");
        add.findViewById(R.id.tv_unit).performClick();
        // Tapping the unit opens XYY_SelUnitActivity for a result; its intent is kept to return
        // the pick.
        Intent units = next(a);
        XYY_SelUnitActivity sel = Robolectric.buildActivity(XYY_SelUnitActivity.class, units).setup().get();
        ListView list = sel.findViewById(R.id.lv_unit);
        // The unit list fills from the server with three units.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 1);
        // The unit screen's result code and intent are fed back by hand, since Robolectric does
        // not route results between activities.
        shadowOf(a).receiveResult(units, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        // Position 1 of the three units is 袋, which the dialog now shows.
        assertEquals("袋", ((TextView) add.findViewById(R.id.tv_unit)).getText().toString());
        add.findViewById(R.id.tv_ok).performClick();
        a.findViewById(R.id.button).performClick();
        // The button opens the sample prescription images screen.
        assertEquals(XYY_MedicineImageActivity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.iv_sel_photo).performClick();
        Intent pick = next(a);
        assertEquals(PicturePickActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is opened with a limit of nine pictures.
        assertEquals(9, pick.getIntExtra("pictureNum", 0));
        // A real 40 by 30 JPEG is written to the cache dir so the screen gets a file it can decode
        // and upload.
        File photo = new File(a.getCacheDir(), "rx.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picker's answer is a list of file paths under choicePicture, here just the one
        // photo.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("choicePicture", new ArrayList<>(Arrays.asList(photo.getPath()))));
        assertEquals(View.VISIBLE, a.findViewById(R.id.gv_sel_photo).getVisibility());
        // Waiting for layout to put the photo grid below the add button confirms the grid has been
        // measured and placed.
        TestServer.waitFor(() -> a.findViewById(R.id.gv_sel_photo).getTop() >= a.findViewById(R.id.iv_sel_photo).getBottom());
        ((EditText) a.findViewById(R.id.et_memo)).setText("请尽快配药");
        a.findViewById(R.id.tv_prescription_ok).performClick();

        // Submitting opens the new order's detail with its id in the id extra.
        Intent detail = next(a);
        assertEquals(XYY_MedicineOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        JSONObject order = server.find("orders", "orderId", detail.getStringExtra("id"));
        assertEquals("请尽快配药", order.getString("memo"));
        // A prescription sent for pricing is stored with status 6 and one image, joined by commas
        // when there are more.
        assertEquals(6, order.getIntValue("orderStatus"));
        assertEquals(1, order.getString("images").split(",").length);
        XYY_MedicineOrderDetailActivity shown = open(XYY_MedicineOrderDetailActivity.class, order.getString("orderId")).get();
        // Status 6 shows as 未划价, with no price yet, so the total area stays hidden below.
        assertEquals("未划价", text(shown, R.id.tv_status));
        ListView medicines = shown.findViewById(R.id.lv_medicine);
        View medicine = medicines.getAdapter().getView(0, null, medicines);
        assertEquals("丹参", ((TextView) medicine.findViewById(R.id.tv_name)).getText().toString());
        // The medicine row joins the count 3 and the unit 袋.
        assertEquals("3袋", ((TextView) medicine.findViewById(R.id.tv_num)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.ll_total).getVisibility());
    }

    @Test
    public void sampleImagesPageThroughTwoSamples() {
        XYY_MedicineImageActivity a = Robolectric.buildActivity(XYY_MedicineImageActivity.class).setup().get();
        // The sample pager holds two images.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pricedOrderIsConfirmedWithDeliveryAndProcessingThenPaid() {
        // Order zy1 is seeded priced at 22.0.
        XYY_MedicineOrderDetailActivity a = open(XYY_MedicineOrderDetailActivity.class, "zy1").get();
        assertEquals("合计：￥22.0", text(a, R.id.tv_total_price));
        a.findViewById(R.id.tv_confirm).performClick();
        // Confirming without a receiver is refused with a toast.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        clickItem(a, R.id.gv_process_type, 0);
        // Picking the first processing option raises the total from 22.0 to 27.0, the 5 that 煎药@5
        // in postType later shows.
        assertEquals("合计：￥27.0", text(a, R.id.tv_total_price));
        a.findViewById(R.id.ll_medicine_address).performClick();
        Intent pick = next(a);
        assertEquals(AddressListActivity.class.getName(), pick.getComponent().getClassName());
        MallReceiver receiver = new MallReceiver();
        receiver.setName("张三");
        receiver.setPhone("13800000000");
        receiver.setDetailAddress("山东省济南市历下区泉城路1号");
        // The city id goes with the receiver, so the screen has it when it sends the order.
        receiver.setCityId(370102);
        shadowOf(a).receiveResult(pick, ProjectConstant.ADDRESS_RESULTCODE, new Intent().putExtra("addressBean", receiver));
        assertEquals("收货人:张三", text(a, R.id.tv_receiver_name));
        a.findViewById(R.id.tv_confirm).performClick();

        Intent pay = next(a);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The amount goes to payment as shown on screen, with one decimal place.
        assertEquals("27.0", pay.getStringExtra("totalAmount"));
        // zhongyao marks the payment as one for a herbal order.
        assertEquals("zhongyao", pay.getStringExtra("payordertype"));
        JSONObject order = server.find("orders", "orderId", "zy1");
        assertEquals(0, order.getIntValue("orderStatus"));
        // compareTo ignores scale, so a stored 27 or 27.0 both count as equal to 27.
        assertEquals(0, order.getBigDecimal("totalAmount").compareTo(new java.math.BigDecimal("27")));
        // postType lists each chosen service as name@price, joined by commas.
        assertEquals("送药@10,煎药@5", order.getString("postType"));
    }

    @Test
    public void pickupNeedsAStoreAndTheChosenStoreIsSent() {
        // Order zy2 is a priced order opened on the special detail screen with a total of 14.0.
        SpecalOrderDetailActivity a = open(SpecalOrderDetailActivity.class, "zy2").get();
        assertEquals("合计：￥14.0", text(a, R.id.tv_total_price));
        // Switching to pickup makes a store required before confirming.
        a.findViewById(R.id.ll_is_send).performClick();
        a.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择距您最近的自提门店", ShadowToast.getTextOfLatestToast());
        clickItem(a, R.id.gv_process_type, 0);
        // With pickup chosen, adding the processing option gives a total of 11.0.
        assertEquals("合计：￥11.0", text(a, R.id.tv_total_price));

        a.findViewById(R.id.tv_get_address).performClick();
        Intent pick = next(a);
        XYY_ShowStoreListActivity stores = Robolectric.buildActivity(XYY_ShowStoreListActivity.class, pick).setup().get();
        ListView list = ((PullToRefreshListView) stores.findViewById(R.id.pulv_store_list)).getRefreshableView();
        // The store list fills from the server; the wait asks for more than three rows so that
        // position 2 exists.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        list.performItemClick(null, 2, 2);
        // The store screen's result is passed back by hand, as with the unit pick.
        shadowOf(a).receiveResult(pick, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
        a.findViewById(R.id.tv_confirm).performClick();

        Intent pay = next(a);
        assertEquals("11.0", pay.getStringExtra("totalAmount"));
        assertEquals("zhongyao", pay.getStringExtra("payordertype"));
        JSONObject order = server.find("orders", "orderId", "zy2");
        // The picked store is sent as its name and address joined by a space.
        assertEquals("经十路店 济南市市中区经十路200号", order.getString("bnytAddr"));
        // Pickup is sent at price 0 next to the processing charge.
        assertEquals("到店自取@0,煎药@5", order.getString("postType"));
    }

    @Test
    public void herbFormSwitchesOrShowsWhyNot() {
        SpecalOrderDetailActivity specal = open(SpecalOrderDetailActivity.class, "zy2").get();
        specal.findViewById(R.id.txt_comm_head_right).performClick();
        // The right header button starts a call intent carrying the service phone number.
        assertEquals("tel:400-0000000", next(specal).getDataString());
        specal.findViewById(R.id.inner_mianjian).performClick();
        // Switching zy2 to the granule form is refused with an alert naming the herb that has no
        // granule form.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("白术暂无免煎颗粒，无法替换",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        XYY_MedicineOrderDetailActivity a = open(XYY_MedicineOrderDetailActivity.class, "zy1").get();
        a.findViewById(R.id.inner_zhongyao).performClick();  // the form it has already: nothing is sent
        a.findViewById(R.id.inner_mianjian).performClick();
        // The switch is applied on the server and the screen reloads with a total of 29.5.
        TestServer.waitFor(() -> "合计：￥29.5".equals(text(a, R.id.tv_total_price)));
        // traditionalType 1 is the stored form after the switch.
        assertEquals(1, server.find("orders", "orderId", "zy1").getIntValue("traditionalType"));
    }

    @Test
    public void receivedOrderIsTrackedConfirmedReviewedAndDeleted() {
        // Order zy3 is seeded as shipped, with a prescription photo and tracking.
        ActivityController<XYY_MedicineOrderDetailActivity> c = open(XYY_MedicineOrderDetailActivity.class, "zy3");
        XYY_MedicineOrderDetailActivity a = c.get();
        clickItem(a, R.id.gv_photo, 0);
        // Tapping the first photo opens the image viewer with that photo's url.
        assertEquals("https://img.cloudplatform.example/rx/m3.jpg", next(a).getStringExtra("url"));
        a.findViewById(R.id.tv_examine_logistics).performClick();
        Intent track = next(a);
        XYY_Expressage express = Robolectric.buildActivity(XYY_Expressage.class, track).setup().get();
        TestServer.waitFor(() -> ((ListView) express.findViewById(R.id.lv_trace)).getAdapter() != null);
        assertEquals("在途中", text(express, R.id.traces_statu));

        a.findViewById(R.id.tv_confirm_order).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The review button appears once the order is 已完成.
        TestServer.waitFor(() -> a.findViewById(R.id.tv_comment_order).getVisibility() == View.VISIBLE);
        assertEquals("已完成", text(a, R.id.tv_status));

        a.findViewById(R.id.tv_comment_order).performClick();
        XYY_CommentMedicineOrderActivity review = Robolectric.buildActivity(XYY_CommentMedicineOrderActivity.class, next(a)).setup().get();
        ((RatingBar) review.findViewById(R.id.rb_star)).setProgress(4);
        ((EditText) review.findViewById(R.id.et_desc)).setText("药效很好");
        review.findViewById(R.id.tv_comment).performClick();
        TestServer.waitFor(review::isFinishing);
        // Pausing and resuming reloads the detail, which is how the new review appears.
        c.pause().resume();
        TestServer.waitFor(() -> a.findViewById(R.id.ll_comment).getVisibility() == View.VISIBLE);
        assertEquals("药效很好", text(a, R.id.tv_comment));

        a.findViewById(R.id.tv_del_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
        // Deleting closes the screen once the server has removed the order.
        TestServer.waitFor(a::isFinishing);
        assertNull(server.find("orders", "orderId", "zy3"));
    }

    @Test
    public void pricedAndUnpaidOrdersAreCancelled() {
        SpecalOrderDetailActivity priced = open(SpecalOrderDetailActivity.class, "zy2").get();
        // A priced order can be cancelled straight from the special detail screen.
        priced.findViewById(R.id.tv_cancel).performClick();
        TestServer.waitFor(() -> "已取消".equals(text(priced, R.id.tv_status)));
        // zy1's stored status and amount on the server are set to 0 and 22 before opening it, so
        // the screen shows it unpaid.
        server.find("orders", "orderId", "zy1").put("orderStatus", 0);
        server.find("orders", "orderId", "zy1").put("totalAmount", 22);
        XYY_MedicineOrderDetailActivity a = open(XYY_MedicineOrderDetailActivity.class, "zy1").get();
        // An unpaid order offers pay and cancel.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_pay_order).getVisibility());
        a.findViewById(R.id.tv_cancel_order).performClick();
        TestServer.waitFor(() -> "已取消".equals(text(a, R.id.tv_status)));
        // After cancelling, the delete button is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_del_order).getVisibility());
    }
}
