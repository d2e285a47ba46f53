/*
 * Recycles byte arrays so a caller can reuse a pooled buffer at least as large as it needs instead
 * of allocating a new one. Each pooled array sits in two lists: one in return order, used to evict
 * the oldest, and one kept ascending by length, used for lookup. currentSize tracks their total
 * bytes against sizeLimit, and every public method is synchronized on the pool.
 */
package app.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public final class BytePool
{
    private static Comparator<byte[]> sizeComparator = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] a, byte[] b) {
            // Subtraction cannot overflow because array lengths are never negative.
            return a.length - b.length;
        }
    };
    private List<byte[]> lruList = new LinkedList<>();
    private List<byte[]> sizeSortedList = new ArrayList<>(64);
    private int currentSize = 0;
    private final int sizeLimit;
    
    public BytePool(int sizeLimit)
    {
        this.sizeLimit = sizeLimit;
    }
    
    private synchronized void trimToSize()
    {
        while (currentSize > sizeLimit)
        {
            byte[] buffer = lruList.remove(0);
            sizeSortedList.remove(buffer);
            currentSize -= buffer.length;
        }
    }
    
    public final synchronized byte[] getBuffer(int size)
    {
        byte[] buffer;
        int index;
        // Ascending order makes the first fit the smallest adequate buffer: a request for 100 with
        // pooled lengths 64, 128 and 512 gets the 128.
        for (index = 0; index < sizeSortedList.size(); index++)
        {
            buffer = sizeSortedList.get(index);
            if (buffer.length >= size)
            {
                currentSize -= buffer.length;
                sizeSortedList.remove(index);
                lruList.remove(buffer);
                return buffer;
            }
        }
        
        // A fresh array is not tracked and joins the pool only through returnBuffer.
        buffer = new byte[size];
        return buffer;
    }
    
    public final synchronized void returnBuffer(byte[] buffer)
    {
        // A buffer longer than the whole limit could never fit, so it is not pooled.
        if (buffer == null || buffer.length > sizeLimit) return;
        lruList.add(buffer);
        // With no equal length present, binarySearch returns minus the insertion point minus one,
        // so the list stays sorted; an equal length is inserted beside its match.
        int index = Collections.binarySearch(sizeSortedList, buffer, sizeComparator);
        if (index < 0)
        {
            index = -index - 1;
        }
        
        sizeSortedList.add(index, buffer);
        currentSize += buffer.length;
        // Evicts from the least recently returned end until the total fits: with limit 1000 and
        // 600 pooled, returning 500 gives 1100 and drops the 600.
        trimToSize();
    }
}
