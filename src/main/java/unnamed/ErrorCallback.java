/*
 * Adapts a bound function reference so that a one-argument failure callback passes its Throwable
 * to the receiver's handleFailure and returns Unit.
 */
package unnamed;

public final class ErrorCallback extends BoundFunctionReference implements SingleArgFunction {
    public ErrorCallback(int arity, Object receiver, Class owner, String name, String signature, int flags, int variant) {
        super(arity, receiver, owner, name, signature, flags, variant);
    }

    @Override
    public final Object onFailure(Object error) {
        ((FailureHandler) this.receiver).handleFailure((Throwable) error);
        return kotlin.Unit.INSTANCE;
    }
}
