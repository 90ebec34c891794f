// Stand-in for media3's LoadControl.
package unnamed;

public interface LoadBudget {
}
