/*
 * Runs SSM_UPLOAD against a PileServer on a free local port, configured through ConfigUtil as an
 * HTTP transport and built by initUploadServer. One shared HttpCallback puts every reply into a
 * single queue, and errors are prefixed with error:, so each test reads its results in order.
 * start() waits until the device reports a connection. stop() sets CLOSE and reinitialises the
 * upload server before the PileServer stops.
 */
package com.tj.cn.baseframework.bus.sensor.expand.service;

import static com.tj.cn.baseframework.bus.sensor.Links.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bean.RespPile4RidBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.PileServer;

/**
 * SSM_UPLOAD, started by SsmNode from the UploadSerial setting, against the company-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadServerTest {
    private PileServer server;
    private SsmNode ssm;
    private UploadServer upload;
    /**
     * A capacity of 4 covers the three error replies that one test produces. add() throws if more
     * replies than that arrive while unread.
     */
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);
    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(String data) {
            answers.add(data);
        }

        @Override
        public void onError(String data) {
            // The prefix lets assertions tell an error from a success body, and an error with
            // empty data becomes exactly error:.
            answers.add("error:" + data);
        }
    };

    @Before
    public void start() throws Exception {
        CanBus.Instance().open();
        ssm = CanBus.Instance().getSsm();
        server = new PileServer(0, "stubs/standin/pile-server.json");
        server.start();
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
        ConfigUtil.getInstance().setUploadSerial("http://127.0.0.1", server.getPort());
        ssm.initUploadServer();
        upload = (UploadServer) ssm.get("SSM_UPLOAD");
        assertTrue(await(() -> upload.getDevice("SSM_UPLOAD").getClient().isConnection(), 5000));
    }

    @After
    public void stop() {
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.CLOSE);
        ssm.initUploadServer();
        server.stop();
        CanBus.Instance().getDb().close();
    }

    @Test
    public void ridPilesAreDownloadedBeforeTheCallReturns() {
        upload.DownRidPiles(CutToRid.combine2Rid(500000.0, 3350000.0), callback); // the cell of pile 1-1
        // poll() without a timeout returns null at once when the queue is empty. This line
        // therefore only passes if DownRidPiles has delivered its reply before returning.
        RespPile4RidBean bean = new Gson().fromJson(answers.poll(), RespPile4RidBean.class);
        assertEquals("0", bean.getResultcode());
        assertEquals(2, bean.getData().get(0).getList().size());
        assertEquals("1-2", bean.getData().get(0).getList().get(1).getPileName());
    }

    @Test
    public void anErrorStatusReachesOnError() throws Exception {
        // GET, form POST and JSON POST of a path the server does not have (404)
        for (int method : new int[]{2, 3, 4}) {
            upload.request(new HttpWrapper(method, "/none", new HashMap<>()), callback);
            // Each request must reach onError within 5 s with empty data. Empty data makes the
            // entry exactly error:, and nothing stays queued for the next method.
            assertEquals("error:", answers.poll(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void closingTheSensorsRemovesTheUploadServer() {
        // After closing, get must return null, so the server has to be removed from the registry
        // and not just stopped.
        ssm.closeSenrsors();
        assertNull(ssm.get("SSM_UPLOAD"));
    }
}
