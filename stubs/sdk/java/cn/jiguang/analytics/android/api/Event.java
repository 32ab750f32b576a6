// Stand-in for JAnalytics' Event (not served by the registry): an analytics event, a name and
// its key/value pairs.
package cn.jiguang.analytics.android.api;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Event {

    private final String type;
    final Map<String, Object> values = new LinkedHashMap<>();

    Event(String type) {
        this.type = type;
    }

    public Event addKeyValue(String key, String value) {
        values.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return type + values;
    }
}
