package dratalor.evocreo.assetsLoader;

import java.util.HashMap;
import java.util.function.Function;

/**
 * Texture lookup of an asset group. The game ships no art: asking for a name makes a blank
 * placeholder for it the first time, which is kept until the group is unloaded.
 */
public class PlaceholderMap<K, V> extends HashMap<K, V> {
    private final Function<K, V> mFactory;

    public PlaceholderMap(Function<K, V> pFactory) {
        mFactory = pFactory;
    }

    @SuppressWarnings("unchecked")
    @Override
    public V get(Object pKey) {
        return computeIfAbsent((K) pKey, mFactory);
    }
}
