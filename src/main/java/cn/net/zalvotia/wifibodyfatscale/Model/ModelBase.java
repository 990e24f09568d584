/*
 * Base for models that report to a BaseModel view, which the protected baseModel field holds from
 * construction onward.
 */
package cn.net.zalvotia.wifibodyfatscale.Model;

import java.lang.ref.WeakReference;

public abstract class ModelBase {
    private WeakReference weakReference;
    protected BaseModel baseModel;

    public ModelBase(BaseModel baseModel) {
        weakReference = new WeakReference(baseModel);
        this.baseModel = (BaseModel) weakReference.get();
    }


}
