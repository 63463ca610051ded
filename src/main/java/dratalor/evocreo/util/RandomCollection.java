package dratalor.evocreo.util;

import dratalor.evocreo.main.EvoCreoMain;

import java.util.Map;
import java.util.TreeMap;

/**
 * A pool of entries, each drawn with a chance in proportion to its weight.
 */
public class RandomCollection<E> {
    private final TreeMap<Double, E> mEntries = new TreeMap<>();
    private double mTotal = 0;

    public RandomCollection<E> add(E pEntry, double pWeight) {
        if (pWeight > 0) {
            mTotal += pWeight;
            mEntries.put(mTotal, pEntry);
        }
        return this;
    }

    /** A weighted random entry; null when the pool is empty. */
    public E next() {
        Map.Entry<Double, E> entry = mEntries.higherEntry(EvoCreoMain.mRandom.nextDouble() * mTotal);
        return entry == null ? null : entry.getValue();
    }
}
