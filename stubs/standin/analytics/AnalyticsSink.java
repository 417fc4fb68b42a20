package standin.analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * The one in-memory sink where the analytics stand-ins (Firebase and the app's other trackers)
 * keep the events the app sends, for a test to read.
 */
public final class AnalyticsSink {
    private static final List<String> EVENTS = new ArrayList<>();

    private AnalyticsSink() {
    }

    public static synchronized void record(String event) {
        EVENTS.add(event);
    }

    public static synchronized List<String> events() {
        return new ArrayList<>(EVENTS);
    }

    public static synchronized void clear() {
        EVENTS.clear();
    }
}
