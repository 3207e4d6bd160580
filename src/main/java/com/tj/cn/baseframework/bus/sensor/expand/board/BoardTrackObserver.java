/*
 * Gives observers of the board server empty handlers for tracks, raw entities, GGA, VTG, GPS time
 * and GSV events. A subclass overrides only the ones it needs, and each default does nothing.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;

public class BoardTrackObserver implements Observer {

    public void trackNotify(BoardTrack track) {
    }

    public void entityNotify(BoardEntity entity) {

    }

    public void ggaNotify(GGAEntity ggaEntity, String satellite) {

    }

    public void vtgNotify(VTGEvent vtgEvent) {

    }

    public void gpsTimeNotify(long time) {

    }

    public void gsvNotify(GSVMapEvent gsvMapEvent) {

    }
}
