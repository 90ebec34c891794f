// Stand-in for the Flutter embedding's BasicMessageChannel.Reply: takes the reply to a message sent to Dart.
package unnamed;

public interface ReplyHandler {
    void handleReply(Object message);
}
