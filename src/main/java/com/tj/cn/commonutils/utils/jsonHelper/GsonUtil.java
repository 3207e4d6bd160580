package com.tj.cn.commonutils.utils.jsonHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson 构建
 */
public class GsonUtil {
    //上传的 JSON 原样保留 '=' '<' 等字符
    public static Gson build() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}
