// Replaces the camera SDK's SelesParameters: named float arguments in 0..1 with defaults; the
// listener hears of every value that changes.
package org.lasque.tusdkpulse.core.seles;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Arguments keep insertion order, and appending an existing key replaces it with a new argument
 * whose default is the new value. setFilterArg ignores unknown keys and change skips equal values,
 * so the listener, which gets null model and code, fires only on real changes.
 */
public class SelesParameters {

    /** The filter kinds; each has its own slot (flag) in the filter pipe. */
    public enum FilterModel {
        SkinFace(10), PlasticFace(20), Reshape(30), MonsterFace(40), CosmeticFace(60),
        StickerFace(70), Sticker(80), Filter(90);

        private final int flag;

        FilterModel(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }
    }

    public interface SelesParametersListener {
        void onUpdateParameters(FilterModel model, String code, FilterArg arg);
    }

    public static class FilterArg {
        private final String key;
        private float value;
        private float defaultValue;

        FilterArg(String key, float value) {
            this.key = key;
            this.value = value;
            this.defaultValue = value;
        }

        public String getKey() {
            return key;
        }

        public float getValue() {
            return value;
        }

        public boolean equalsKey(String key) {
            return this.key.equals(key);
        }

        public void setDefaultValue(float defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    private final Map<String, FilterArg> args = new LinkedHashMap<>();
    private SelesParametersListener listener;

    public void appendFloatArg(String key, float value) {
        args.put(key, new FilterArg(key, value));
    }

    public void appendFloatArgs(Map<String, Float> values) {
        for (Map.Entry<String, Float> e : values.entrySet()) appendFloatArg(e.getKey(), e.getValue());
    }

    public void setListener(SelesParametersListener listener) {
        this.listener = listener;
    }

    public FilterArg getFilterArg(String key) {
        return args.get(key);
    }

    public void setFilterArg(String key, float value) {
        FilterArg arg = args.get(key);
        if (arg != null) change(arg, value);
    }

    /** Puts every argument back to its default. */
    public void reset() {
        for (FilterArg arg : args.values()) change(arg, arg.defaultValue);
    }

    private void change(FilterArg arg, float value) {
        if (arg.value == value) return;
        arg.value = value;
        if (listener != null) listener.onUpdateParameters(null, null, arg);
    }
}
