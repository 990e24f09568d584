/*
 * Serves as the base for the module's fragments. It inflates the layout that a subclass names, and
 * once the view exists it restores any saved state and then runs the subclass's view, data and
 * listener setup in that order. Each view creation makes a handler that forwards messages to the
 * subclass's uiHandlerMessage through a weak reference, so queued messages do not keep the
 * fragment alive. Pending messages are dropped when the view is destroyed.
 */
package zalvotia.net.moduleinfraredtemp.Fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import java.lang.ref.WeakReference

abstract class InfraredBaseFragment : Fragment() {

    protected var TAG = this.javaClass.name
    /**
     * 本地Handler
     */
    protected var mHandler: Handler? = null
    protected var mContext: Context? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        var mRootView: View? = null
        // A layout id of 0 means there is no layout, and onCreateView then returns null.
        if (getLayoutId() != 0) {
            mRootView = inflater.inflate(getLayoutId(), container, false)
        }
        mHandler = MyHandler(this)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mContext = view.context
        if (savedInstanceState != null) {
            saveData(savedInstanceState)
        }
        init(view)
    }

    protected open fun saveData(savedInstanceState: Bundle) {

    }

    protected abstract fun getLayoutId(): Int

    /**
     * Views are set up before data, so that initData can load into views that are already
     * configured.
     */
    protected fun init(view: View) {
        initView(view)
        initData()
        initListener()
    }


    protected abstract fun uiHandlerMessage(msg: Message?)
    protected abstract fun initView(view: View)
    protected abstract fun initData()
    protected abstract fun initListener()

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any queued messages so that none reach uiHandlerMessage after the view is gone.
        mHandler?.removeCallbacksAndMessages(null)
    }

    private class MyHandler(fragment: InfraredBaseFragment) : Handler() {

        val mFragment: WeakReference<InfraredBaseFragment>

        init {
            mFragment = WeakReference(fragment)
        }

        override fun handleMessage(msg: Message) {
            if (mFragment.get() == null) {
                return
            }
            val fragment = mFragment.get()
            fragment!!.uiHandlerMessage(msg)
        }
    }
}
