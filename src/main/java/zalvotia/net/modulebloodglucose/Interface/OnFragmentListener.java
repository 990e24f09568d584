package zalvotia.net.modulebloodglucose.Interface;

/**
 * Single callback for events raised from a Fragment; the int type tells the events apart.
 */
public interface OnFragmentListener {
    /**
     * 监听和Fragment的通信,都在这里
     * @param type 类型用来标识不同事件
     */
    void fragmentEvent(int type);
}
