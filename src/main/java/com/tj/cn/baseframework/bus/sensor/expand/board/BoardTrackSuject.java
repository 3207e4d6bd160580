/*
 * Passes board parsing results to the BoardTrackObserver instances registered with the inherited
 * Subject. Each of the six methods captures its arguments in final parameters, wraps a call to the
 * matching observer method in an ObserverNotify, and hands that to notifySubject. Adding a new
 * result kind therefore means adding a method here and its counterpart on BoardTrackObserver.
 * Arguments are passed by reference, so every observer reached in one call gets the same entity
 * object.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;

public class BoardTrackSuject extends Subject<BoardTrackObserver> {

    public void notifyBoardEntity(final BoardEntity entity) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.entityNotify(entity);
            }
        });
    }

    public void notifyBoardTrack(final BoardTrack track) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.trackNotify(track);
            }
        });
    }

    /**
     * satellite is passed through as given; NetDiffInputBridge's observer treats this string as
     * the raw GGA sentence and appends CRLF before sending it on.
     */
    public void notifyGga(final GGAEntity ggaEntity, final String satellite) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.ggaNotify(ggaEntity, satellite);
            }
        });
    }

    public void notifyVtg(final VTGEvent vtgEvent) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.vtgNotify(vtgEvent);
            }
        });
    }

    /**
     * time reaches gpsTimeNotify unchanged, with no unit conversion here.
     */
    public void notifyGpsTime(final long time) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.gpsTimeNotify(time);
            }
        });
    }

    public void notifyGsv(final GSVMapEvent gsvMapEvent) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.gsvNotify(gsvMapEvent);
            }
        });
    }
}
