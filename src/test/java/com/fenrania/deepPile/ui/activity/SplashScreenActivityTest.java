/*
 * Drives the login dialog of SplashScreenActivity. start() ends any session left in SysOperator,
 * grants storage permissions, builds the activity and finds the dialog tagged DialogLogin; login()
 * types the account, presses login and waits until either a toast appears or an activity is
 * started. The admin test logs in with the app's default password and no server. useServer() first
 * starts a PileServer and points the HTTP upload transport at it, so that server's reply decides
 * the session. close() tears down the activity, the upload link and the database, because CanBus
 * is a singleton that outlives each test.
 */
package com.fenrania.deepPile.ui.activity;

import static com.fenrania.deepPile.ui.activity.ScreenTestBase.click;
import static com.fenrania.deepPile.ui.activity.ScreenTestBase.dialog;
import static com.fenrania.deepPile.ui.activity.ScreenTestBase.type;
import static com.fenrania.deepPile.ui.activity.ScreenTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.PileServer;

/**
 * The app's start: the login dialog, the default admin, and a server account against the HTTP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private ActivityController<SplashScreenActivity> splash;
    private PileServer server;

    @After
    public void close() {
        splash.pause().stop().destroy(); // the login dialog goes with it
        if (server != null) {
            // Only server tests set the upload transport, so only they set it back to CLOSE and
            // re-run initUploadServer before the server stops.
            ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initUploadServer();
            server.stop();
        }
        // Closing the database lets the next test's open() reopen it.
        CanBus.Instance().getDb().close();
    }

    private View start() throws Exception {
        // the bus and its database outlive a test: start with no session left by another one
        CanBus.Instance().open();
        SysOperator.init(null);
        // checkOut repeats until getMode no longer reports 1, the value storedUser counts as a
        // stored session.
        while (SysOperator.getMode() == 1) {
            SysOperator.checkOut();
        }
        // Granted before setup so the activity has storage access when it is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        return dialog(splash.get(), "DialogLogin");
    }

    /** Types the account into the login dialog, presses login and returns the screen started (or null). */
    private Intent login(String user, String password) throws Exception {
        View dialog = start();
        assertTrue(dialog.isShown());
        type(dialog, R.id.et_username_login, user);
        type(dialog, R.id.et_password_login, password);
        click(dialog, R.id.btn_login_login);
        // A toast ends the wait for a refused login and a queued intent ends it for an accepted
        // one. peek leaves the intent in the queue for the next line, and getNextStartedActivity
        // returns null when only a toast came.
        waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(splash.get()).peekNextStartedActivity() != null);
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    /** The session that the app finds when it starts again. */
    private static String storedUser() {
        // The state is read after init(null), as on a start; mode 1 gives the stored user name,
        // any other mode gives null.
        SysOperator.init(null);
        return SysOperator.getMode() == 1 ? SysOperator.getUserName() : null;
    }

    @Test
    public void adminLoginReachesTheMainScreen() throws Exception {
        Intent next = login("admin", BaseApp.getInstance().getDefaultPassword());
        assertEquals(GuideActivity_H.class.getName(), next.getComponent().getClassName());
        // After handing off to GuideActivity_H, the splash screen finishes.
        assertTrue(splash.get().isFinishing());
        // The main screen is built from the very intent the login started, and its start button
        // label shows that it set up.
        GuideActivity_H main = Robolectric.buildActivity(GuideActivity_H.class, next).setup().get();
        assertEquals("开始", ((Button) main.findViewById(R.id.btn_startpiling_guide)).getText().toString());
        assertEquals("admin", storedUser());
    }

    private void useServer() throws Exception {
        CanBus.Instance().open();
        // The server is created with port 0, answers from the JSON file, and is asked for its port
        // once started.
        server = new PileServer(0, "stubs/standin/pile-server.json");
        server.start();
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
        // Host and port are stored separately; the upload address joins them.
        ConfigUtil.getInstance().setUploadSerial("http://127.0.0.1", server.getPort());
    }

    @Test
    public void serverLoginStoresTheSession() throws Exception {
        useServer();
        Intent next = login("demo", "demo123");
        assertEquals(GuideActivity_H.class.getName(), next.getComponent().getClassName());
        assertEquals("demo", storedUser());
        // The device name and product key come from the server's reply and are copied into both
        // SysOperator and ConfigUtil's IoT settings, together with the value read back through
        // getIotSerial().getBaudrate().
        assertEquals("rig01", SysOperator.getDeviceName());
        assertEquals("rig01", ConfigUtil.getInstance().getIotDeviceName());
        assertEquals("pk01", SysOperator.getProductKey());
        assertEquals(1883, ConfigUtil.getInstance().getIotSerial().getBaudrate());
    }

    @Test
    public void wrongPasswordShowsItsMessageAndStoresNoSession() throws Exception {
        useServer();
        // Null means no activity was started, so the wait ended on the toast, whose text is
        // checked next.
        assertNull(login("demo", "wrong"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(storedUser());
    }
}
