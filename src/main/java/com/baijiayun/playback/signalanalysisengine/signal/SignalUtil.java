/*
 * Index helpers over signal lists sorted ascending by getOffsetTimeStamp: a binary search for a
 * time's position, a nearest-at-or-before lookup built on it, and a bounds-clamped subList that
 * selectors use to cut windows.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

import java.util.Collections;
import java.util.List;

public class SignalUtil {

    /**
     * 取 [fromIndex, toIndex) 区间的子列表，toIndex 超出时截到列表末尾，参数不合法时返回空列表
     *
     * @param source
     * @param fromIndex 起始 index
     * @param toIndex   结束 index
     */
    public static List<? extends Signal> subList(List<? extends Signal> source, int fromIndex, int toIndex) {
        if (source == null || source.size() == 0) {
            return Collections.emptyList();
        }
        if (fromIndex < 0) {
            return Collections.emptyList();
        }
        if (fromIndex > toIndex) {
            return Collections.emptyList();
        }
        if (fromIndex >= source.size()) {
            return Collections.emptyList();
        }
        if (toIndex <= source.size()) {
            return source.subList(fromIndex, toIndex);
        } else {
            return source.subList(fromIndex, source.size());
        }
    }

    /**
     * Returns the index of the signal at or just before offset: the last index when all are
     * earlier, size when all are later, 0 for an empty list, -1 for null. With times 10, 20, 30,
     * offset 25 gives 1, 35 gives 2 and 5 gives 3.
     */
    public static int searchNearBySignal(List<? extends Signal> source, int offset) {
        if (source == null) {
            return -1;
        }
        int index = SignalUtil.searchSignal(source, offset, false);
        if (index <= 0) {
            // Nothing before offset: the size, which callers take as no signal.
            return !source.isEmpty() && source.get(0).getOffsetTimeStamp() > offset ? source.size() : 0;
        } else if (index >= source.size()) {
            return source.size() - 1;
        } else {
            // searchSignal stopped at the first time >= offset, so one step back reaches the
            // latest earlier signal.
            while (index > 0 && source.get(index).getOffsetTimeStamp() > offset) {
                index--;
            }
            return index;
        }
    }

    // 二分查找 offsetTimeStamp 在列表中的位置
    public static int searchSignal(List<? extends Signal> source, int offsetTimeStamp, boolean isEnd) {
        return searchSignal0(source, offsetTimeStamp, 0, source.size(), isEnd);
    }

    /**
     * Plain binary search; >>> 1 keeps the midpoint right even if low + high overflows. With no
     * exact match it returns low, the insertion point: times 10, 20, 30 and target 25 end with low
     * 2.
     */
    private static int searchSignal0(List<? extends Signal> source, int offsetTimeStamp, int fromIndex, int toIndex, boolean isEnd) {
        int high = toIndex - 1;
        int low = fromIndex;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            Signal signal = source.get(mid);
            if (signal.getOffsetTimeStamp() > offsetTimeStamp) {
                high = mid - 1;
            } else if (signal.getOffsetTimeStamp() < offsetTimeStamp) {
                low = mid + 1;
            } else {
                return findCloseValue(source, offsetTimeStamp, mid, isEnd);
            }
        }
        return low;
    }

    private static int findCloseValue(List<? extends Signal> source, int offsetTimeStamp, int midIndex, boolean isEnd) {
        if (midIndex == 0 && !isEnd) return 0;
        // isEnd=false walks back to the first equal time: for 10, 20, 20, 20, 30 and a hit at 2 it
        // stops at 0 and returns 1. isEnd=true walks forward to the index after the last equal
        // one, but never past the last index.
        if (isEnd) {
            int size = source.size() - 1;
            while (midIndex < size && source.get(midIndex).getOffsetTimeStamp() == offsetTimeStamp) {
                midIndex++;
            }
        } else {
            while (midIndex >= 0 && source.get(midIndex).getOffsetTimeStamp() == offsetTimeStamp) {
                midIndex--;
            }
            midIndex++;
        }
        return midIndex;
    }

}
