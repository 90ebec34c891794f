// Stand-in for an off-thread future task: create() computes the value, task 17 stores it in `result`.
package unnamed;

public abstract class ResultBuilder {
    public ValueHolder result;
    public Object options;

    public abstract Object create(ValueHolder in, Object options, int flags);
}
