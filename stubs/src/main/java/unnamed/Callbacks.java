// Stand-in for the Flutter embedding's MethodChannel.Result under its second name.
package unnamed;

public interface Callbacks extends Result {
}
