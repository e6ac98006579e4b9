// Stand-in for MIUI's miui.util.EasyMap: a HashMap whose put chains.
package miui.util;

import java.util.HashMap;

public class EasyMap<K, V> extends HashMap<K, V> {
    public EasyMap<K, V> easyPut(K key, V value) {
        put(key, value);
        return this;
    }
}
