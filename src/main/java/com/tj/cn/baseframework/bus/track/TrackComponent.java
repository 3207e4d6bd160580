/*
 * Moves machine positions from the mould subject to the map on a background thread. bindOwnerData
 * registers an observer that queues each MouldTrack and signals an event. The Owner thread,
 * started by the constructor, waits on that event, takes one position per pass and updates the
 * map's region, centre and heading. bindMap stores the map and hands it the strategy's data
 * source; the map field is read on every pass, so a position handled before bindMap is taken off
 * the queue without reaching any map. Registration and removal share the key "TrackComponent".
 */
package com.tj.cn.baseframework.bus.track;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.map.Map;
import com.tj.cn.commonutils.track.base.base.IDrawCar;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.vo.ManualResetEvent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class TrackComponent {
    private Map map;
    private final Object mLock = new Object();
    private static final String TAG = "TrackComponent";
    private AtomicBoolean isStart = new AtomicBoolean(false);
    private ManualResetEvent ownerReset =  new ManualResetEvent();
    /**
     * Created without a capacity, so it is bounded only by Integer.MAX_VALUE and put() in the
     * observer does not wait for room.
     */
    private LinkedBlockingQueue<MouldTrack> ownerQueue = new LinkedBlockingQueue();

    public TrackComponent() {
        // The flag is set before start() so the worker loop's first check passes.
        this.isStart.set(true);
        new Owner().start();
    }

    public void bindDataSource() {
        IDataSource source = CanBus.Instance().getStrategy().getDataSource();
        if (this.map != null) {
            this.map.setDataSource(source);
        }

    }

    public void updateCar() {
        if (this.map != null) {
            IDrawCar car = this.map.getMachineCar();
            if (car != null) {
                car.updateModel();
            }
        }

    }

    public void bindOwnerData() {
        MouldNode mould = CanBus.Instance().getMould();
        if (mould != null) {
            MouldComponent component = mould.getMould();
            if (component != null) {
                component.bindSubject("TrackComponent", new MouldObserver() {
                    @Override
                    public void mouldTrackNotify(MouldTrack owner) {
                        try {
                            // The position is queued before the event is set, so by the time the
                            // worker wakes the queue already holds it.
                            TrackComponent.this.ownerQueue.put(owner);
                            TrackComponent.this.ownerReset.set();
                        } catch (InterruptedException e) {
                            Log.e("TrackComponent", "trackNotify:" + e.getMessage());
                        }

                    }
                });
            }
        }
    }

    public void unBindOwnerData() {
        MouldNode mould = CanBus.Instance().getMould();
        if (mould != null) {
            MouldComponent component = mould.getMould();
            if (component != null) {
                component.unBindSubject("TrackComponent");
            }
        }

    }

    public IDataSource getDataSource() {
        return CanBus.Instance().getStrategy().getDataSource();
    }

    public void bindMap(Map map) {
        this.map = map;
        this.bindDataSource();
    }

    class Owner extends Thread {
        Owner() {
        }

        public void run() {
            while (TrackComponent.this.isStart.get()) {
                synchronized (TrackComponent.this.mLock) {
                    try {
                        TrackComponent.this.ownerReset.waitUntilSignal();
                        MouldTrack owner = TrackComponent.this.ownerQueue.poll();
                        // 队列取空后复位信号，等待下一个位置，避免空转；复位前刚入队的位置重新置位，不丢失
                        if (owner == null) {
                            TrackComponent.this.ownerReset.reset();
                            if (!TrackComponent.this.ownerQueue.isEmpty()) TrackComponent.this.ownerReset.set();
                            continue;
                        }
                        if (TrackComponent.this.map != null) {
                            // Point2D gets Y before X, the same order RTreeManager uses for its
                            // centre.
                            Point2D loc = new Point2D(owner.getMouldY(), owner.getMouldX());
                            // The region lookup runs for every position, but the map is re-centred
                            // only when map.contains reports the position outside it.
                            TrackComponent.this.map.nearRegon(loc);
                            if (!TrackComponent.this.map.contains(loc)) {
                                TrackComponent.this.map.setCenter(loc);
                            }

                            // The heading is applied on every pass, even when the centre is
                            // unchanged.
                            TrackComponent.this.map.setDegress((float) owner.getAngle());
                        }
                    } catch (Exception ex) {
                        Log.e("TrackComponent", "" + ex.getMessage());
                    }

                }
            }

        }
    }

}
