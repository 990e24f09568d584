/*
 * Callbacks a model uses to hand loaded data back to its view.
 */
package cn.net.zalvotia.wifibodyfatscale.Model;

public interface BaseModel {


    void downDataSuccess();


    void showData(int type,Object o);


}
