package zalvotia.net.moduleinfraredtemp.Callback;

/**
 * Lets a fragment ask its host activity to navigate; type selects the target and obj carries its
 * payload.
 */
public interface ActivityCallback {

    /**
     * Fragment 跳转到Activity
     *
     * @param type
     * @param obj
     */
    void onToActivity(int type, Object obj);
}
