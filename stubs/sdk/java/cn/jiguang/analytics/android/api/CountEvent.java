// Stand-in for JAnalytics' CountEvent (not served by the registry): an event that is counted.
package cn.jiguang.analytics.android.api;

public class CountEvent extends Event {

    public CountEvent() {
        super("count");
    }

    public CountEvent setEventId(String eventId) {
        values.put("event_id", eventId);
        return this;
    }
}
