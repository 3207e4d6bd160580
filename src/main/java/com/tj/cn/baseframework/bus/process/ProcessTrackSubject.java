/*
 * Keeps named ProcessTrackObservers in a ConcurrentHashMap and fans each process record, display
 * record or pipe row out to every one of them. Each observer receives the result of its own
 * DeepClone.deepClone call, cast back to the model type.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PipeModel;
import com.tj.cn.commonutils.utils.byteHelper.DeepClone;

import java.util.concurrent.ConcurrentHashMap;

public class ProcessTrackSubject {
    private ConcurrentHashMap<String,ProcessTrackObserver> observers;
    public ProcessTrackSubject(){
        observers = new ConcurrentHashMap<>();
    }
    /**
     * A second observer under the same name replaces the first.
     */
    public void addObserver(String name,ProcessTrackObserver observer){
        observers.put(name,observer);
    }
    public void removeObserver(String name){
        observers.remove(name);
    }
    /**通知*/
    public void processTrack(PilingProcessModel processModel){
        // Iterating the concurrent map tolerates observers being added or removed meanwhile; such
        // changes may or may not be seen by this pass.
        for (ProcessTrackObserver observer : observers.values()) {
            observer.ownerTrackNotify((PilingProcessModel) DeepClone.deepClone(processModel));
        }
    }
    /**显示*/
    public void displayTrack(PilingProcessModel processModel){
        for (ProcessTrackObserver observer : observers.values()) {
            observer.ownerTrackDisplay((PilingProcessModel) DeepClone.deepClone(processModel));
        }
    }
    //管
    public void processTube(PipeModel pipeModel){
        for (ProcessTrackObserver observer : observers.values()) {
            observer.TubeNotify((PipeModel) DeepClone.deepClone(pipeModel));
        }
    }
}
