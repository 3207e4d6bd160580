/*
 * Trimmed-mean filter over a circular buffer that holds the last size samples.
 */
package com.tj.cn.commonutils.utils.filter;

import java.util.Arrays;

/**
 * 循环队列滤波：保留最近 size 个值，排序后去掉两端，取中间 keep 个的均值；
 * 未满时两端各去掉 (个数 − keep) / 2 个，例如 (5, 3) 未满时即为全部的均值。
 */
public class RecycleQueue {
    private final double[] values;
    private final int keep;
    private int count = 0;
    private int next = 0;

    public RecycleQueue(int size, int keep) {
        this.values = new double[size];
        this.keep = keep;
    }

    public double autoFilter(double value) {
        values[next] = value;
        // next wraps to 0 after the last slot, so once the buffer is full the oldest value is
        // overwritten.
        next = (next + 1) % values.length;
        if (count < values.length) {
            count++;
        }
        // Until the buffer is full, the first count slots are exactly the values received; after
        // that all slots are copied, and their order does not matter because they are sorted.
        double[] sorted = Arrays.copyOf(values, count);
        Arrays.sort(sorted);
        // With size 5, keep 3 and a full buffer, drop is 1, so {1,9,3,4,5} sorts to {1,3,4,5,9}
        // and gives (3+4+5)/3 = 4; an odd difference rounds down, so 4 values with keep 3 drop
        // none.
        int drop = count > keep ? (count - keep) / 2 : 0;
        double sum = 0;
        for (int i = drop; i < count - drop; i++) {
            sum += sorted[i];
        }
        // The divisor is never below 1, since count is at least 1 after the first call and drop
        // removes at most (count − 1) / 2 from each end.
        return sum / (count - 2 * drop);
    }
}
