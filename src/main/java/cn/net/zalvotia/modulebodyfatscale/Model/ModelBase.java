/*
 * Base for these models: holds the BaseModel that subclasses report their results to through
 * showData.
 */
package cn.net.zalvotia.modulebodyfatscale.Model;

import java.lang.ref.WeakReference;

public abstract class ModelBase {

    protected BaseModel baseModel;

    public ModelBase(BaseModel mBaseModel) {
        WeakReference<BaseModel> mBaseModelWeakReference = new WeakReference<>(mBaseModel);
        this.baseModel = mBaseModelWeakReference.get();
    }

}
