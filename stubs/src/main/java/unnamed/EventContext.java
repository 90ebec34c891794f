// Stand-in for media3's AnalyticsListener.EventTime: the moment an analytics event refers to.
package unnamed;

public class EventContext {
}
