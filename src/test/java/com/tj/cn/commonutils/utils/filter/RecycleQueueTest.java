/*
 * Checks RecycleQueue.autoFilter, a five-sample ring. Until the ring is full it returns the plain
 * mean; once full, it drops the largest and smallest sample before averaging.
 */
package com.tj.cn.commonutils.utils.filter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RecycleQueueTest {

    @Test
    public void meanOfPresentSamplesThenTrimsExtremesOfTheLastFive() {
        RecycleQueue q = new RecycleQueue(5, 3);
        assertEquals(1.0, q.autoFilter(1), 1e-12);
        assertEquals(1.5, q.autoFilter(2), 1e-12);
        q.autoFilter(3);
        // Before the ring fills, only the samples present are averaged: (1 + 2 + 3 + 4) / 4 = 2.5.
        assertEquals(2.5, q.autoFilter(4), 1e-12);
        // Full: {1,2,3,4,100} -> max and min dropped -> mean of 2,3,4.
        assertEquals(3.0, q.autoFilter(100), 1e-12);
        // The oldest sample (1) leaves the ring: {2,3,4,100,5} -> mean of 3,4,5.
        assertEquals(4.0, q.autoFilter(5), 1e-12);
        // A negative spike is dropped too: {3,4,100,5,-50} -> mean of 3,4,5.
        assertEquals(4.0, q.autoFilter(-50), 1e-12);
    }
}
