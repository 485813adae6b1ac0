/*
 * End-to-end Robolectric tests of login, registration, personal info and password change, run
 * against ShopServer. Each test drives real activities through inherited helpers such as launch,
 * type, tap, waitFor and follow. It then checks the toast text, what the app saved through
 * SpUtils, and what the server now holds, read back with call. Every flow that sends a password
 * also checks that no request URL contained one.
 */
package com.brinevo.gshop;

import android.app.Activity;

import com.brinevo.gshop.activity.LoginActivity;
import com.brinevo.gshop.activity.MainActivity;
import com.brinevo.gshop.activity.RegisterActivity;
import com.brinevo.gshop.utils.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * Reads a saved value as a String; the "" default selects getString and is returned when the
     * key was never saved or was removed.
     */
    private static String stored(Activity activity, String key) {
        return (String) SpUtils.get(activity, key, "");
    }

    /**
     * Opens the member tab and waits until the seed member's name text appears, which needs a
     * successful member request.
     */
    private static MainActivity memberCentre() {
        MainActivity main = launch(MainActivity.class);
        tap(viewWithText(main, "我的"));
        waitForText(main, "小明");
        return main;
    }

    /** Passwords go in a form body, so no URL in the back end's access log carries one. */
    private void assertNoPasswordInUrls() {
        // Searches the whole request log text for the word password, and passes the log itself as
        // the failure message.
        assertFalse(server.requestLog().toString(), server.requestLog().toString().contains("password"));
    }

    @SuppressWarnings("unchecked")
    private String username(String memberId) {
        // Asks the server for the member with this id and returns the username field of its member
        // object.
        return (String) ((Map<String, Object>) call("OPT", "532", "memberId", memberId).get("member")).get("username");
    }

    @Test
    public void loginStoresTheMemberAndWrongPasswordIsRefused() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.edt_phone, "13800000000");
        type(login, R.id.edt_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password leaves the screen open and saves no userId.
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", stored(login, "userId"));

        type(login, R.id.edt_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("login", login::isFinishing);
        assertEquals("1", stored(login, "userId"));
        assertEquals("13800000000", stored(login, "account"));
        // Only the id and account are kept; the password key reads back empty.
        assertEquals("", stored(login, "password"));
        assertNoPasswordInUrls();
        // later requests carry this member's id: the member centre shows member 1
        memberCentre();
    }

    @Test
    public void registerWithSmsCodeLogsTheNewMemberIn() {
        RegisterActivity register = launch(RegisterActivity.class);
        // Ten digits, one short of a valid mobile number.
        type(register, R.id.edt_phone, "1390000000");
        register.findViewById(R.id.btn_get_num).performClick();
        // shown at once, before any reply could arrive: the app refuses it itself
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edt_password, "abc123");
        type(register, R.id.edt_confirm_password, "abc123");
        type(register, R.id.edt_confirm_num, "123456");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        // No code was issued for this number, so no SMS request reached the server.
        assertNull(ShopServer.lastSmsCode("1390000000"));

        type(register, R.id.edt_phone, "13900000001");
        register.findViewById(R.id.btn_get_num).performClick();
        waitFor("SMS code", () -> ShopServer.lastSmsCode("13900000001") != null);
        String code = ShopServer.lastSmsCode("13900000001");
        // Picks a code sure to differ from the real one.
        type(register, R.id.edt_confirm_num, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.btn_register).performClick();
        waitForToast("验证码错误");
        assertEquals("", stored(register, "userId"));

        type(register, R.id.edt_confirm_num, code);
        register.findViewById(R.id.btn_register).performClick();
        // Polls because the id is saved only when the asynchronous reply arrives.
        waitFor("new member logged in", () -> !stored(register, "userId").isEmpty());
        assertEquals("13900000001", username(stored(register, "userId")));
        assertEquals("13900000001", stored(register, "account"));
        assertEquals("", stored(register, "password"));
        assertNoPasswordInUrls();
        // A successful registration ends by starting MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void personalInfoLeadsToAddressesAndChangesPhoneWithSmsCode() {
        loginSeedMember();
        MainActivity main = memberCentre();
        tap(viewWithText(main, "个人信息"));
        Activity info = follow(main);
        waitForText(info, "黄金会员");
        // Each of these texts must be found on the info screen.
        for (String shown : new String[]{"小明", "13800000000", "1200", "¥ 500.00"}) {
            viewWithText(info, shown);
        }
        tap(viewWithText(info, "收货地址"));
        waitForText(follow(info), "张三");

        tap(viewWithText(info, "修改手机"));
        Activity phone = follow(info);
        type(phone, R.id.edt_phone, "13911112222");
        phone.findViewById(R.id.btn_get_num).performClick();
        waitFor("SMS code", () -> ShopServer.lastSmsCode("13911112222") != null);
        type(phone, R.id.edt_confirm_num, ShopServer.lastSmsCode("13911112222"));
        phone.findViewById(R.id.btn_save).performClick();
        waitFor("phone changed", phone::isFinishing);
        // The server's username and the saved account both switch to the new number.
        assertEquals("13911112222", username("1"));
        assertEquals("13911112222", stored(phone, "account"));
        // The screen started next must carry a jump extra of 1000; -1 would mean the extra is
        // missing.
        assertEquals(1000, shadowOf(phone).getNextStartedActivity().getIntExtra("jump", -1));
    }

    @Test
    public void changePasswordNeedsTheOldOneThenOnlyTheNewOneLogsIn() {
        // the back end checks the current password: the app keeps no copy of it
        loginSeedMember();
        MainActivity main = memberCentre();
        tap(viewWithText(main, "修改密码"));
        Activity change = follow(main);
        // A wrong current password is refused by the server, and the screen stays open.
        type(change, R.id.edt_password, "000000");
        type(change, R.id.edt_new_password, "654321");
        type(change, R.id.edt_confirm_password, "654321");
        change.findViewById(R.id.btn_save).performClick();
        waitForToast("原密码错误");
        assertFalse(change.isFinishing());

        type(change, R.id.edt_password, "123456");
        change.findViewById(R.id.btn_save).performClick();
        waitFor("password changed", change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", stored(change, "password"));
        assertNoPasswordInUrls();
        // Checked directly on the server: the old password now gets code 0, and the new one
        // returns userId 1.
        assertEquals(0, call("OPT", "123", "username", "13800000000", "password", "123456").get("code"));
        assertEquals("1", call("OPT", "123", "username", "13800000000", "password", "654321").get("userId"));
    }
}
