package unnamed;

/**
 * Runs once audio access is granted and tells the caller so.
 */
public final class AudioAccessTask implements Task {
    public final Callbacks result;

    public AudioAccessTask(Callbacks result) {
        this.result = result;
    }

    @Override
    public Object call() {
        result.success(true);
        return kotlin.Unit.INSTANCE;
    }
}
