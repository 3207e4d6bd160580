/*
 * Receives parser results, one method per result kind, with the same argument types as the
 * matching notify methods of BoardTrackSuject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * BoardParser 解析结果回调
 */
public interface NmeaParserCallback extends ParserCallback {

    void nmeaNotify(BoardEntity entity);

    /**
     * @param satellite 原始GGA语句（不含回车换行）
     */
    void ggaNotify(GGAEntity ggaEntity, String satellite);

    void vtgNotify(VTGEvent vtgEvent);

    void gpsTimeNotify(long timestamp);

    void gsvNotify(GSVMapEvent gsvMapEvent);
}
