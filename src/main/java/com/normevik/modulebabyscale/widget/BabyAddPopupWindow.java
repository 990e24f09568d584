/*
 * Shows an editable record form whose constructor inflates the layout, wires save and cancel, and
 * then hands all values to refreshData. refreshData can be called again to reuse the same window
 * with new values. It stores the units and decimal places that save later uses to read the typed
 * text, and it builds the status hint from the values converted to kg and cm. Every way of closing
 * goes through the overridden dismiss, so onDismiss always comes after onData or onCancel.
 */
package com.normevik.modulebabyscale.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normevik.modulebabyscale.R;
import com.normevik.modulebabyscale.config.BabyConfig;
import com.normevik.modulebabyscale.utils.BabyStatusUtils;
import com.normevik.modulebabyscale.utils.BabyUnitUtils;
import com.normevik.modulebase.utils.TimeUtils;

/**
 * 新增记录弹窗: 显示(可修改)体重、身长、头围与生长状态提示, 保存时把数值交给
 * {@link OnAddBabyRecordListener#onData}。身长、头围留空时为 "-1"(没有测量)。
 * 每次关闭(保存、取消或点外面)都回调 {@link OnAddBabyRecordListener#onDismiss()}。
 */
public class BabyAddPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface OnAddBabyRecordListener {
        /**
         * 保存
         */
        void onData(String weight, int weightUnit, int weightDecimalPlaces, String height, int heightUnit, int heightDecimalPlaces,
                    String head, int headUnit, int headDecimalPlaces, long timestamp);

        /**
         * 弹窗已关闭
         */
        void onDismiss();

        /**
         * 点了取消
         */
        void onCancel();
    }

    private final Context mContext;
    private final TextView mTvTitle, mTvTip, mTvStatus;
    private final EditText mEtWeight, mEtHeight, mEtHead;
    private final TextView mTvWeightUnit, mTvHeightUnit, mTvHeadUnit;
    private OnAddBabyRecordListener mListener;
    /**
     * Set by refreshData. save() reads the edited text in these units and passes them unchanged to
     * onData, so typed values are read in the units shown at the last refresh.
     */
    private int mWeightUnit, mWeightPoint, mHeightUnit, mHeightPoint, mHeadUnit, mHeadPoint;

    public BabyAddPopupWindow(Context context, String title, boolean isCloseTip, int sex,
                              String weight, int weightUnit, int weightPoint,
                              String height, int heightUnit, int heightPoint,
                              String head, int headUnit, int headPoint,
                              String birthday, OnAddBabyRecordListener listener) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_baby_add, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets the EditTexts take keyboard input, and outside touch with a background set
        // lets a tap outside close the window.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mTvTitle = view.findViewById(R.id.tv_baby_add_title);
        mTvTip = view.findViewById(R.id.tv_baby_add_tip);
        mTvStatus = view.findViewById(R.id.tv_baby_add_status);
        mEtWeight = view.findViewById(R.id.et_baby_add_weight);
        mEtHeight = view.findViewById(R.id.et_baby_add_height);
        mEtHead = view.findViewById(R.id.et_baby_add_head);
        mTvWeightUnit = view.findViewById(R.id.tv_baby_add_weight_unit);
        mTvHeightUnit = view.findViewById(R.id.tv_baby_add_height_unit);
        mTvHeadUnit = view.findViewById(R.id.tv_baby_add_head_unit);
        view.findViewById(R.id.tv_baby_add_save).setOnClickListener(this);
        view.findViewById(R.id.tv_baby_add_cancel).setOnClickListener(this);
        refreshData(title, isCloseTip, sex, weight, weightUnit, weightPoint, height, heightUnit, heightPoint,
                head, headUnit, headPoint, birthday, listener);
    }

    /**
     * 用新的数值刷新弹窗
     *
     * @param isCloseTip true: 秤没有连接, 提示手动输入
     */
    public void refreshData(String title, boolean isCloseTip, int sex,
                            String weight, int weightUnit, int weightPoint,
                            String height, int heightUnit, int heightPoint,
                            String head, int headUnit, int headPoint,
                            String birthday, OnAddBabyRecordListener listener) {
        // The listener is replaced on every refresh and may be null, so every callback checks it
        // first.
        mListener = listener;
        mWeightUnit = weightUnit;
        mWeightPoint = weightPoint;
        mHeightUnit = heightUnit;
        mHeightPoint = heightPoint;
        mHeadUnit = headUnit;
        mHeadPoint = headPoint;
        mTvTitle.setText(title);
        mTvTip.setVisibility(isCloseTip ? View.VISIBLE : View.GONE);
        mEtWeight.setText(weight);
        // The no-data marker is shown as an empty field, and save() turns an empty field back into
        // the marker.
        mEtHeight.setText(BabyConfig.NO_DATA.equals(height) ? "" : height);
        mEtHead.setText(BabyConfig.NO_DATA.equals(head) ? "" : head);
        mTvWeightUnit.setText(BabyUnitUtils.getWeightUnitStr(weightUnit));
        mTvHeightUnit.setText(BabyUnitUtils.getHeightUnitStr(heightUnit));
        mTvHeadUnit.setText(BabyUnitUtils.getHeightUnitStr(headUnit));
        // 生长状态提示(按当前月龄)
        int month = TimeUtils.getMon(birthday);
        BabyStatusUtils status = BabyStatusUtils.getInstance();
        float weightKg = weightKg(weight, weightUnit, weightPoint);
        int weightStatus = status.getWeightStatus(month, sex, weightKg);
        int heightStatus = status.getHeightStatus(month, sex, cm(height, heightUnit, heightPoint));
        int headStatus = status.getHeadStatus(month, sex, cm(head, headUnit, headPoint));
        String hint = status.showHint(mContext, weightStatus, heightStatus, headStatus);
        mTvStatus.setText(hint);
        // TextUtils.isEmpty also covers a null hint, so a null hint hides the line as well.
        mTvStatus.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_baby_add_save) {
            // save() can return without dismissing, and then the window stays open with the field
            // error shown.
            save();
        } else if (id == R.id.tv_baby_add_cancel) {
            if (mListener != null) {
                // onCancel runs before dismiss, so the listener sees onCancel and then onDismiss.
                mListener.onCancel();
            }
            dismiss();
        }
    }

    private void save() {
        String weight = mEtWeight.getText().toString().trim();
        String height = mEtHeight.getText().toString().trim();
        String head = mEtHead.getText().toString().trim();
        // Weight is required. Text that is not a number gives -1 and zero gives 0, and both fail
        // here. Fields are checked in the order weight, height, head, and only the first invalid
        // one gets an error.
        if (weightKg(weight, mWeightUnit, mWeightPoint) <= 0) {
            mEtWeight.setError(mContext.getString(R.string.baby_add_invalid));
            return;
        }
        // An empty height means not measured. For example, "" becomes the no-data marker, while
        // "abc" converts to -1 and is rejected.
        if (height.isEmpty()) {
            height = BabyConfig.NO_DATA;
        } else if (cm(height, mHeightUnit, mHeightPoint) <= 0) {
            mEtHeight.setError(mContext.getString(R.string.baby_add_invalid));
            return;
        }
        if (head.isEmpty()) {
            head = BabyConfig.NO_DATA;
        } else if (cm(head, mHeadUnit, mHeadPoint) <= 0) {
            mEtHead.setError(mContext.getString(R.string.baby_add_invalid));
            return;
        }
        if (mListener != null) {
            // The timestamp is the moment of saving.
            mListener.onData(weight, mWeightUnit, mWeightPoint, height, mHeightUnit, mHeightPoint,
                    head, mHeadUnit, mHeadPoint, System.currentTimeMillis());
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // The parent closes the window first, then the listener is told. This runs for save,
        // cancel and outside taps alike.
        super.dismiss();
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    /**
     * 体重换成kg; 不是数字时为 -1。lb:oz 与 st:lb 为 "a:b" 的形式
     */
    private static float weightKg(String weight, int unit, int point) {
        try {
            // Unit 4 is converted through grams and then divided by 1000.
            if (unit == 4) {
                // getWeightToKg 不换算 st:lb
                return BabyUnitUtils.babyWeightStToG(weight) / 1000f;
            }
            return BabyUnitUtils.getWeightToKg(unit, weight, point);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * 身长/头围换成cm; 没有测量或不是数字时为 -1
     */
    private static float cm(String value, int unit, int point) {
        // Missing and unparsable values both return -1, so save() checks for emptiness itself
        // before calling this.
        if (TextUtils.isEmpty(value) || BabyConfig.NO_DATA.equals(value)) {
            return -1;
        }
        try {
            return BabyUnitUtils.babyHeightToCm(unit, value, point);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
