/*
 * Runs the address book end to end: adds an address through the form and its area picker, edits it
 * and deletes the seed address. After each step it checks both the list screen and the stored
 * records read back from the back end. The list stays in one controller, which is paused and
 * resumed after each child screen closes.
 */
package com.brinevo.gshop;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinevo.gshop.activity.AddressListActivity;
import com.brinevo.gshop.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends AppTest {

    /** Turns the wheel to the item at this index and lets go. */
    private static void pick(View picker, int wheelId, int index) {
        WheelView wheel = picker.findViewById(wheelId);
        // Item height comes from the first item view's layout params, so all items are taken as
        // that height; index 2 with items 40 high scrolls to 80.
        int itemHeight = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getLayoutParams().height;
        wheel.scrollTo(0, index * itemHeight);
        long now = SystemClock.uptimeMillis();
        // The offset is already set by scrollTo, so only the finger's release is played.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // 300 ms of main-looper time lets whatever the release posted run before the next wheel is
        // turned.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> addresses() {
        // Member 1's stored addresses, read straight from the back end; the pages entry holds one
        // map per address.
        return (List<Map<String, Object>>) call("OPT", "540", "memberId", "1", "pageNumber", "").get("pages");
    }

    @Test
    public void addEditAndDeleteAddresses() {
        loginSeedMember();
        ActivityController<AddressListActivity> controller = Robolectric.buildActivity(AddressListActivity.class).setup();
        AddressListActivity list = controller.get();
        waitForText(list, "[默认]广东省广州市天河区 天河路100号");

        tap(viewWithText(list, "新增收货地址"));
        Activity add = follow(list);
        viewWithText(add, "添加收货地址-会员中心");
        type(add, R.id.et_name, "李四");
        type(add, R.id.et_phone, "13700000000");
        type(add, R.id.et_detail_address, "文三路1号");
        // typing focused the field (Robolectric assigns no focus itself; it keeps the focused view in the activity shadow)
        shadowOf(add).setCurrentFocus(add.findViewById(R.id.et_detail_address));
        tap(viewWithText(add, "确认添加收货地址"));
        // Without an area the submit only raises this toast, and the form stays open.
        waitForToast("请选择所在地区");
        assertFalse(add.isFinishing());

        View area = add.findViewById(R.id.ll_select_province);
        // Each pass checks the newest popup and, while none shows, clicks the area row again, so a
        // click that opened nothing yet is repeated until the picker shows or the wait times out.
        waitFor("area picker", () -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup != null && popup.isShowing()) {
                return true;
            }
            area.performClick();
            return false;
        });
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Province index 2 and county index 1, with the middle wheel untouched, give the area text
        // checked below and the area id 330106.
        pick(picker, R.id.province, 2);
        pick(picker, R.id.county, 1);
        tap(viewWithText(picker, "确定"));
        assertEquals("浙江省杭州市西湖区", ((TextView) add.findViewById(R.id.tv_province)).getText().toString());
        tap(viewWithText(add, "确认添加收货地址"));
        waitFor("address added", add::isFinishing);
        controller.pause().resume();
        waitForText(list, "浙江省杭州市西湖区 文三路1号");
        // Index 1: the new address follows the seed one in storage.
        Map<String, Object> added = addresses().get(1);
        assertEquals("李四", added.get("consignee"));
        assertEquals("13700000000", added.get("phone"));
        assertEquals("330106", added.get("area_id"));

        tap(viewWithText(list, "李四"));
        Activity edit = follow(list);
        viewWithText(edit, "编辑收货地址-会员中心");
        type(edit, R.id.et_detail_address, "文三路2号");
        tap(viewWithText(edit, "保存收货地址"));
        waitFor("address saved", edit::isFinishing);
        controller.pause().resume();
        waitForText(list, "浙江省杭州市西湖区 文三路2号");
        assertEquals("330106", addresses().get(1).get("area_id"));

        tap(viewWithText(list, "张三"));
        Activity delete = follow(list);
        tap(viewWithText(delete, "删除收货地址"));
        waitFor("address deleted", delete::isFinishing);
        controller.pause().resume();
        // The remaining address now carries the default mark, and only one address is stored.
        waitForText(list, "[默认]浙江省杭州市西湖区 文三路2号");
        assertFalse(shows(list, "张三"));
        assertEquals(1, addresses().size());
    }
}
