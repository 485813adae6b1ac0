package com.brinevo.gshop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevo.gshop.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh back-end stand-in for each test, the app pointed at it, and helpers that
 * wait for the back end's replies, read what a screen shows and log in the seed member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public abstract class AppTest {
    protected ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        System.setProperty("gshop.root.url", server.rootUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Takes the back end off the network, as a dropped connection would: the app's requests fail until serverUp(). */
    protected void serverDown() {
        server.stop();
    }

    /** Brings the back end back on the same port, afresh from its seed. */
    protected void serverUp() {
        server = ShopServer.start(server.port());
    }

    /** Runs the main looper until the condition holds (back-end replies arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        waitFor(() -> what, condition);
    }

    private static void waitFor(java.util.function.Supplier<String> what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what.get());
    }

    /** Waits until the screen shows the text. */
    protected static void waitForText(Activity activity, String text) {
        waitFor(() -> "\"" + text + "\" on " + activity.getClass().getSimpleName() + "; shown: "
                + texts(activity.getWindow().getDecorView()), () -> shows(activity, text));
    }

    protected static boolean shows(Activity activity, String text) {
        for (String shown : texts(activity.getWindow().getDecorView())) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The texts of the visible TextViews under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The visible view showing exactly this text. */
    protected static View viewWithText(Activity activity, String text) {
        return viewWithText(activity.getWindow().getDecorView(), text);
    }

    protected static View viewWithText(android.app.Dialog dialog, String text) {
        return viewWithText(dialog.getWindow().getDecorView(), text);
    }

    protected static View viewWithText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            fail("no view shows \"" + text + "\"; shown: " + texts(root));
        }
        return found;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Launches the activity that the given one started last, with its intent. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Stores the login of the seed member (13800000000 / 123456, user id 1) as LoginActivity does: its id and account, no password. */
    protected static void loginSeedMember() {
        SpUtils.put(RuntimeEnvironment.getApplication(), "userId", "1");
        SpUtils.put(RuntimeEnvironment.getApplication(), "account", "13800000000");
    }

    /** Calls the back end directly, as the app would, to read the state it now holds. */
    protected Map<String, Object> call(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return server.shop().call(params);
    }

    /** Drags a finger over the view, from 90% to 10% of its height when up (the list scrolls on), else downwards. */
    protected static void swipe(View view, boolean up) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, from = view.getHeight() * (up ? 0.9f : 0.1f), to = view.getHeight() * (up ? 0.1f : 0.9f);
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x,
                    from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x, to, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Pulls the list down to refresh; Robolectric draws no frames, so the spinner's animation is ended as the next frame would. */
    protected static void pullToRefresh(android.support.v4.widget.SwipeRefreshLayout refresh) {
        swipe(refresh, false);
        org.junit.Assert.assertTrue(refresh.isRefreshing());
        try {
            java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int i = 0; i < refresh.getChildCount(); i++) {
                if (refresh.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) { // the spinner
                    end.invoke(refresh.getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Clicks the view, or the nearest parent that takes clicks (a row, a tab). */
    protected static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The view of the page a ViewPager screen (tabs of fragments) shows now. */
    protected static View currentPage(android.support.v4.app.FragmentActivity activity) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The row of a list (RecyclerView, ListView) that shows this text. */
    protected static View rowWith(View root, String text) {
        View row = viewWithText(root, text);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView
                || row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Clicks the row of a list (RecyclerView, ListView) that shows this text. */
    protected static void tapRow(View root, String text) {
        View row = rowWith(root, text);
        if (row.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
            list.performItemClick(row, list.getPositionForView(row), 0);
        } else {
            tap(row);
        }
    }

    /**
     * Puts two small PNGs, photo.png and photo2.png, on external storage, lets the app read images, taps the screen's
     * add-photo tile, taps these rows in the image selector that opens (a tap ticks or unticks), presses its 确定 (label
     * as shown after the ticks) and feeds the pick back to the screen.
     */
    protected static void choosePhotos(Activity screen, View addTile, String submitLabel, String... rows) throws Exception {
        String[] pngs = {"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==",
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"};
        for (int i = 0; i < pngs.length; i++) {
            java.nio.file.Files.write(new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                    i == 0 ? "photo.png" : "photo2.png").toPath(), java.util.Base64.getDecoder().decode(pngs[i]));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        tap(addTile);
        Intent open = shadowOf(screen).peekNextStartedActivity();
        Activity picker = follow(screen);
        for (String row : rows) {
            tapRow(picker.getWindow().getDecorView(), row);
        }
        viewWithText(picker, submitLabel).performClick();
        shadowOf(screen).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Chooses photo.png alone (see choosePhotos), then waits until the screen's upload (570) has answered with the photo's
     * url (kept in its netPath for the form it sends).
     */
    protected static void pickPhoto(Activity screen, View addTile, String submitLabel) throws Exception {
        choosePhotos(screen, addTile, submitLabel, "photo.png");
        waitFor("the photo's upload", () -> !uploaded(screen).isEmpty());
    }

    /** The urls the screen's uploads (570) answered for the photos it will send (its netPath). */
    protected static List<?> uploaded(Activity screen) {
        try {
            java.lang.reflect.Field netPathField = screen.getClass().getDeclaredField("netPath");
            netPathField.setAccessible(true);
            return new ArrayList<>((List<?>) netPathField.get(screen));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Types the text into the activity's text field with that id. */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits until the latest toast shows this text. */
    protected static void waitForToast(String text) {
        waitFor(() -> "toast \"" + text + "\"; latest: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                () -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** Swipes the list up to its end and waits for the next page to come in. */
    protected static void swipeForNextPage(android.support.v7.widget.RecyclerView list) {
        int before = list.getAdapter().getItemCount();
        for (int i = 0; i < 5 && list.canScrollVertically(1) && list.getAdapter().getItemCount() == before; i++) {
            swipe(list, true);
        }
        waitFor("the next page", () -> list.getAdapter().getItemCount() != before);
    }
}
