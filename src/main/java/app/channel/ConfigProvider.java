/*
 * Supplies a Config through getConfig. DefaultConfig builds its Config once, in the constructor,
 * from default settings, the Limits range and the default tags, and getConfig returns that same
 * instance on every call.
 */
package app.channel;

import android.util.ArrayMap;
import android.util.Range;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public interface ConfigProvider {
    @NonNull
    Config getConfig();

    final class DefaultConfig implements ConfigProvider {
        public final Config config;

        public DefaultConfig() {
            HashSet set = new HashSet<>();
            Settings settings = Settings.create();
            Range<Integer> range = Limits.RANGE;
            ArrayList list = new ArrayList<>();
            Tags defaults = Defaults.get();
            ArrayList setCopy = new ArrayList<>(set);
            ConfigFactory factory = ConfigFactory.from(settings);
            ArrayList listCopy = new ArrayList<>(list);
            // Copy the default tags into a fresh map
            ArrayMap map = new ArrayMap<>();
            ArrayMap entries = defaults.entries;
            for (String key : (Set<String>) entries.keySet()) {
                map.put(key, entries.get(key));
            }
            Tags tags = new Tags(map);
            // Config also receives -1 and false as fixed values, plus empty copies of the set and
            // list. Because the tags map is a copy, later puts or removes on the defaults' map do
            // not change this config.
            config = new Config(
                    setCopy,
                    factory,
                    -1,
                    range,
                    listCopy,
                    false,
                    tags,
                    null
            );
        }

        @NonNull
        @Override
        public Config getConfig() {
            return config;
        }
    }
}
