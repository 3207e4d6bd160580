/*
 * Checks that CutToRid packs a northing cell index into the high 32 bits and an easting cell index
 * into the low 32 bits of a long. The long is written as a decimal string. Each index is the
 * coordinate divided by RID_SIZE and floored.
 */
package com.tj.cn.commonutils.utils.geo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CutToRidTest {

    // NewProjectActivity stores combine2Rid(east, north); Map/GuideActivity look cells up by
    // combineInt2Rid(north2High(north), east2Low(east)); AutoDataSource decodes high = rid >>> 32.
    @Test
    public void ridPacksNorthCellHighAndEastCellLow() {
        double north = 3376154.08, east = 615202.83;
        String rid = CutToRid.combine2Rid(east, north);
        assertEquals(CutToRid.combineInt2Rid(CutToRid.north2High(north), CutToRid.east2Low(east)), rid);
        long tt = Long.parseLong(rid);
        assertEquals(CutToRid.north2High(north), (int) (tt >>> 32));
        assertEquals(CutToRid.east2Low(east), (int) (tt & 0xFFFFFFFFL));
        // The high word equals floor(north / RID_SIZE), the same index that north2High gives.
        assertEquals((int) Math.floor(north / CutToRid.RID_SIZE), (int) (tt >>> 32));
    }

    @Test
    public void cellsSplitAtMultiplesOfTheSizeAndKeepNegativeIndexes() {
        assertEquals(0, CutToRid.east2Low(CutToRid.RID_SIZE - 0.001));
        assertEquals(1, CutToRid.east2Low(CutToRid.RID_SIZE));
        assertEquals(-1, CutToRid.north2High(-0.001));
        // Decoding here mirrors the callers: >>> 32 then a cast to int gives the high index, and
        // masking with 0xFFFFFFFF gives the low index. Both negative indexes must come back
        // unchanged.
        long tt = Long.parseLong(CutToRid.combineInt2Rid(-1, -2));
        assertEquals(-1, (int) (tt >>> 32));
        assertEquals(-2, (int) (tt & 0xFFFFFFFFL));
    }
}
