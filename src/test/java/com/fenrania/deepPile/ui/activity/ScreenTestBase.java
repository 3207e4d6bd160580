/*
 * Base for the screen tests. openApp and closeApp bracket every test with an open bus and a
 * logged-in SysOperator row. Static helpers click views, type text, wait on conditions and look up
 * dialogs and zone rows. Each helper that triggers UI work idles the main looper afterwards, so
 * posted callbacks have run when it returns.
 */
package com.fenrania.deepPile.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.utils.ToastUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * The app's state as after a login (bus open, a SysOperator row), and helpers to drive a screen:
 * the app's AsyncTasks and HTTP calls run on real threads, their results come back through the
 * main looper.
 */
public abstract class ScreenTestBase {

    @Before
    public void openApp() {
        // The bus is opened first and its database closed last in closeApp, so every SysOperator
        // call happens while that database is open.
        CanBus.Instance().open();
        ToastUtil.init(RuntimeEnvironment.getApplication());
        // init loads the row keyed "rc-test"; the random code, state 1 and saveConfig then store
        // it as a logged-in session.
        SysOperator.init("rc-test");
        SysOperator.setRandomCode("rc-test");
        SysOperator.setState(1);
        SysOperator.saveConfig();
    }

    @After
    public void closeApp() {
        // checkOut runs before the database closes. The logout test reloads the row first because
        // its logout has already ended the session.
        SysOperator.checkOut();
        CanBus.Instance().getDb().close();
    }

    /** Runs the main looper until the condition holds (at most 30 s). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each of up to 600 rounds advances the main looper's clock by 50 ms and runs whatever is
        // due. It then sleeps 50 ms of real time so background threads can progress.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // One last check of the condition, so a timeout fails with "timed out" rather than
        // returning silently.
        assertTrue("timed out", condition.call());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many pages the screen's fragment manager holds, and how many of them are shown. */
    static int[] pages(FragmentActivity activity) {
        int shown = 0;
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // Counts the fragments that are not hidden; the result is {total, shown}.
            if (!page.isHidden()) shown++;
        }
        return new int[]{activity.getSupportFragmentManager().getFragments().size(), shown};
    }

    /** The content of the dialog fragment shown under tag. */
    static View dialog(FragmentActivity activity, String tag) throws Exception {
        // A dialog fragment arrives through an asynchronous commit and creates its view later, so
        // the helper waits for both the tag lookup and getView.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** The row of the zone in a list of pile zones (the database keeps the zones of earlier tests). */
    static int zoneRow(Activity activity, int listId, String siteIntervalId) {
        Adapter zones = ((AdapterView<?>) activity.findViewById(listId)).getAdapter();
        for (int i = 0; i < zones.getCount(); i++) {
            // A missing zone throws AssertionError rather than returning -1, so the test fails at
            // the lookup.
            if (siteIntervalId.equals(((PilingZoneModel) zones.getItem(i)).getSiteIntervalId())) {
                return i;
            }
        }
        throw new AssertionError("no zone " + siteIntervalId);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idles after the click so the handlers the click posted have run.
        idle();
    }

    static void clickItem(Activity activity, int listId, int position) {
        AdapterView<?> list = activity.findViewById(listId);
        // The row view comes from getView, and the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }
}
