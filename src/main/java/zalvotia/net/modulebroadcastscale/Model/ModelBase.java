/*
 * Base for the models: holds the BaseModel whose showData calls carry results to the view, read
 * once from a WeakReference in the constructor.
 */
package zalvotia.net.modulebroadcastscale.Model;

import java.lang.ref.WeakReference;

/**
 * 仅提供一个创建弱引用的寄存对象给主model使用，这样主model只需调取这个对象就可以使用
 * baseModel来调用MVP统一更新UI方法showData
 */
public abstract class ModelBase {
    private WeakReference weakReference;
    protected BaseModel baseModel;

    public ModelBase(BaseModel baseModel) {
        weakReference = new WeakReference(baseModel);
        this.baseModel = (BaseModel) weakReference.get();
    }
}
