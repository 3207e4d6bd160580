/*
 * Wraps the server endpoints, one method each. Every public method names its Urls path, picks a
 * method code and lists parameter names and values in pairs. The private request builds an ordered
 * map from those pairs and passes an HttpWrapper with the callback to the HttpServer request.
 * Parameter names are sent exactly as written here, so they must match the server's field names.
 */
package com.tj.cn.baseframework.bus.sensor.expand.service;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.api.Urls;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 公司服务器接口：地址为服务器根地址(UploadSerial)，路径见 Urls
 * 请求方式：2 GET，3 POST表单，4 POST JSON，5 阻塞POST
 */
public class UploadServer extends HttpServer {

    public UploadServer(@NonNull String key, ConnectionParam connection) {
        super(key, connection);
    }

    private void request(int method, String url, HttpCallback callback, String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        // Pairs are read as key, then value, and an odd last element is ignored, so (a, 1, b)
        // gives {a=1}. A repeated key keeps its first position but takes the later value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        request(new HttpWrapper(method, url, map), callback);
    }

    /**
     * 物联网平台机械登录，应答为 RespLotLoginBean
     */
    public void Login(String un, String ps, HttpCallback callback) {
        // Method 4 sends the credentials as a JSON body.
        request(4, Urls.Login, callback, "username", un, "password", ps);
    }

    /**
     * 验证用户，应答为 RespLoginBean
     */
    public void VerifyAppUser(String un, String ps, String imei, String version, HttpCallback callback) {
        request(3, Urls.VerifyAppUser, callback, "userName", un, "passWord", ps, "imei", imei, "version", version);
    }

    /**
     * 下载网格内的设计桩，应答为 RespPile4RidBean；阻塞请求，返回前已回调
     */
    public void DownRidPiles(String rid, HttpCallback callback) {
        request(5, Urls.DownRidPiles, callback, "rid", rid);
    }

    /**
     * 按标段下载工区与工点，应答为 RespDownSiteBySectBean2
     */
    public void DownSiteBySectId(String sectId, HttpCallback callback) {
        request(3, Urls.DownSiteBySectId, callback, "sectId", sectId);
    }

    /**
     * 下载工区的桩区，应答为 RespIntervalSiteBean
     */
    public void DownSiteInterval(String proid, String areaId, HttpCallback callback) {
        request(3, Urls.DownSiteInterval, callback, "proid", proid, "areaId", areaId);
    }

    /**
     * 作业面(工点)列表，应答为 RespLotDownSiteBySectBean
     */
    public void Worksite(String proid, String areaId, String category, HttpCallback callback) {
        // Here the proid argument is sent under the name projectId, while DownSiteInterval sends
        // it as proid.
        request(2, Urls.Worksite, callback, "projectId", proid, "areaId", areaId, "category", category);
    }

    /**
     * 工点的桩区列表，应答为 RespLotIntervalSiteBean
     */
    public void Pilearea(String siteId, String bidId, String areaId, HttpCallback callback) {
        request(2, Urls.Pilearea, callback, "siteId", siteId, "bidId", bidId, "areaId", areaId);
    }

    /**
     * 夯锤(动力站)列表，应答为 RespLotHammerBean
     */
    public void HammerDowload(String projectId, String sectId, String areaId, HttpCallback callback) {
        request(2, Urls.Hammer, callback, "projectId", projectId, "sectId", sectId, "areaId", areaId);
    }
}
