/*
 * Callback contract a model uses to hand loaded data to its view.
 */
package cn.net.zalvotia.modulebodyfatscale.Model;

public interface BaseModel {
    void showData(int state, Object data);//状态，对象

    void downDataSuccess();
}
