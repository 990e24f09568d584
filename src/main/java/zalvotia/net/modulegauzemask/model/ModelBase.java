/*
 * Keeps the BaseModel that subclasses report to, read back through a WeakReference into a
 * protected field.
 */
package zalvotia.net.modulegauzemask.model;

import java.lang.ref.WeakReference;

public abstract class ModelBase {
    private WeakReference weakReference;
    protected BaseModel baseModel;

    public ModelBase(BaseModel baseModel) {
        weakReference = new WeakReference(baseModel);
        this.baseModel = (BaseModel) weakReference.get();
    }
}
