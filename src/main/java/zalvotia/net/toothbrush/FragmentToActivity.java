/*
 * Callback a fragment uses to pass a code and an object to its host.
 */
package zalvotia.net.toothbrush;

public interface FragmentToActivity {
    void toActivity(int what, Object obj);
}
