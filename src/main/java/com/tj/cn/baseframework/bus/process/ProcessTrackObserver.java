/*
 * No-op callback base: subclasses override only the notifications they need, whether process
 * records, display updates or pipe rows.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PipeModel;

public class ProcessTrackObserver {
    public void ownerTrackNotify(PilingProcessModel model) {
    }
    public void ownerTrackDisplay(PilingProcessModel model){

    }
    public void TubeNotify(PipeModel model) {
    }
}
