/*
 * Callback interface that a model uses to hand typed results to its view and to signal that
 * loading finished.
 */
package zalvotia.net.modulebroadcastscale.Model;

public interface BaseModel {

    // 显示数据
    void showData(int type, Object data);

    void downDataSuccess();
}
