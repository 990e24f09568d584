/*
 * Builds and shows coffee-scale dialogs: scroll-wheel pickers for ratio, brew time, grind, water
 * weight and auto-shutdown, plus share, tips and numeric-input dialogs. Only one dialog is tracked
 * at a time, in a static field that every public method replaces through build. Each public method
 * follows the same order: build inflates the layout and styles the window, the method finds its
 * views and wires the listeners, then show displays the dialog at 85% of screen width. Picker
 * dialogs then resize themselves to full width at the bottom. Results go back through
 * DialogListener, whose empty default methods let callers override only the callbacks they need.
 */
package com.solretro.ailink.modulecoffeescale.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.view.TextScrollView;

import java.util.ArrayList;

public class DialogUtil {
    /**
     * The one dialog shared by every method here; each build replaces it, so dismissAllDialog and
     * isDialogShow only ever act on the most recently built dialog.
     */
    private static Dialog mDialog;

    /**
     * A still-showing previous dialog is dismissed before the field is overwritten, because once
     * replaced it can no longer be reached through this class; every public method relies on this
     * call setting mDialog before its findViewById calls.
     */
    private static void build(Activity activity, int layoutId) {
        if (activity == null) return;
        if (mDialog != null && mDialog.isShowing()) dismissAllDialog();
        mDialog = new Dialog(activity);
        mDialog.setContentView(layoutId);
        // Looks up the framework title divider by name at run time; when no such view exists the
        // lookup gives null and the check below skips it.
        int dividerId = activity.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = mDialog.findViewById(dividerId);
        // Colour 0 is fully transparent ARGB, which hides the divider line instead of removing the
        // view.
        if (divider != null) divider.setBackgroundColor(0);
        if (mDialog.getWindow() != null) {
            // A transparent window background lets the layout's own background shape show without
            // the default dialog frame behind it.
            mDialog.getWindow().setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
            mDialog.getWindow().setWindowAnimations(R.style.DialogSlideAnimation);
        }
    }

    private static void show(Activity activity) {
        // Showing a dialog on a destroyed activity's window fails, so that case is skipped and the
        // dialog stays unshown.
        if (mDialog != null && activity != null && !activity.isDestroyed()) {
            mDialog.show();
            mDialog.setCanceledOnTouchOutside(true);
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null && mDialog.getWindow() != null) {
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
                // Width is set after show so it applies to the window that now exists, for example
                // 1080 px × 0.85 = 918 px; picker dialogs later overwrite this with full width.
                lp.width = (int) (dm.widthPixels * 0.85);
                mDialog.getWindow().setAttributes(lp);
            }
        }
    }

    /**
     * Focus and keyboard are requested from the on-show listener because the soft keyboard can
     * only attach to a visible window; this must be called before show, or the listener misses the
     * first showing.
     */
    private static void openKeyboard(Activity activity, EditText editText) {
        if (mDialog != null) mDialog.setOnShowListener(dialogInterface -> {
            // post defers the focus request until the EditText has been attached and laid out in
            // the shown window.
            editText.post(() -> {
                editText.requestFocus();
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            });
        });
    }

    public static void dismissAllDialog() {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }

    public static boolean isDialogShow() {
        return mDialog != null && mDialog.isShowing();
    }

    private static int dp2px(Activity activity, float dp) {
        float scale = activity.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel instead of truncating: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Ratio picker: the left wheel holds only "1" and the right wheel holds "1" to "50" (keys
     * 0–49), so the result reads as 1:n; the confirmed right label goes back as an int through
     * onInteger.
     */
    public static void showCoffeeEditPropDialog(Activity activity, int oldProp, DialogListener listener) {
        build(activity, R.layout.dialog_coffee_scroll_2);

        ImageView ivConfirm = mDialog.findViewById(R.id.iv_confirm);
        ImageView ivCancel = mDialog.findViewById(R.id.iv_cancel);

        TextScrollView textScrollLeft = mDialog.findViewById(R.id.text_scroll_left);
        TextScrollView textScrollRight = mDialog.findViewById(R.id.text_scroll_right);

        textScrollLeft.setCenterColorFont(activity.getResources().getColor(R.color.coffeeColorTheme));
        textScrollLeft.setLineColor(activity.getResources().getColor(R.color.coffeeColorTheme));

        textScrollLeft.setList(new ArrayList<Pair<Integer, String>>() {
            {
                add(new Pair<>(0, "1"));
            }
        });
        // Selection waits for the wheel's init callback; it is made by label, so "1" is matched as
        // text rather than by position.
        textScrollLeft.setOnInitListener(() -> {
            textScrollLeft.moveTo("1");
            textScrollLeft.refresh();
        });

        textScrollRight.setCenterColorFont(activity.getResources().getColor(R.color.coffeeColorTheme));
        textScrollRight.setLineColor(activity.getResources().getColor(R.color.coffeeColorTheme));
        textScrollRight.setList(new ArrayList<Pair<Integer, String>>() {
            {
                for (int i = 0; i < 50; i++)
                    add(new Pair<>(i, "" + (i + 1)));
            }
        });
        textScrollRight.setOnInitListener(() -> {
            // oldProp is turned into its label, so for example 12 selects the entry "12" at key
            // 11.
            textScrollRight.moveTo("" + oldProp);
            textScrollRight.refresh();
        });

        // The dialog is dismissed only when a listener exists to take the value.
        ivConfirm.setOnClickListener(view -> {
            if (listener != null) {
                listener.onInteger(Integer.parseInt(textScrollRight.getCurText()));
                dismissAllDialog();
            }
        });
        ivCancel.setOnClickListener(view -> dismissAllDialog());
        show(activity);

        // Runs after show so it replaces the 85% width with the full screen width and anchors the
        // sheet to the bottom; dimming is then cleared and outside touches no longer cancel,
        // overriding what show set.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && mDialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 1f);
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().setAttributes(lp);
        }
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Brew-time picker: minutes 00–59 on the left, seconds on the right, reported as one "mm:ss"
     * string through onString. The seconds wheel gets its list only from the minute wheel's scroll
     * listener, which rebuilds it whenever the minute changes.
     */
    public static void showCoffeeEditTimeDialog(Activity activity, int oldMinute, int oldSecond, DialogListener listener) {
        build(activity, R.layout.dialog_coffee_scroll_2);

        ImageView ivConfirm = mDialog.findViewById(R.id.iv_confirm);
        ImageView ivCancel = mDialog.findViewById(R.id.iv_cancel);

        final TextScrollView textScrollLeft = mDialog.findViewById(R.id.text_scroll_left);
        TextScrollView textScrollRight = mDialog.findViewById(R.id.text_scroll_right);

        textScrollLeft.setCenterColorFont(activity.getResources().getColor(R.color.coffeeColorTheme));
        textScrollLeft.setLineColor(activity.getResources().getColor(R.color.coffeeColorTheme));
        textScrollLeft.setList(new ArrayList<Pair<Integer, String>>() {
            {
                for (int i = 0; i < 60; i++) {
                    // Labels are zero-padded to two digits: i = 5 gives "05" and i = 12 gives
                    // "12".
                    add(new Pair<>(i, (i < 10 ? "0" : "") + i));
                }
            }
        });
        textScrollLeft.setOnScrollListener((position, text) -> {
            // The previous size reveals a switch between the 60-entry list (00–59) and the
            // 59-entry list (01–59) that is used when the minute is "00".
            int length = textScrollRight.getListSize();
            // With zero minutes the seconds start at 01
            textScrollRight.setList(new ArrayList<Pair<Integer, String>>() {
                {
                    // Starting at 1 for minute "00" leaves out 00:00; keys still equal the second
                    // value, so in that list the key is one more than the position.
                    for (int i = text.equals("00") ? 1 : 0; i < 60; i++) {
                        add(new Pair<>(i, (i < 10 ? "0" : "") + i));
                    }
                }
            });
            // When the length changed, every label has shifted one position, so the current label
            // is captured and selected again by text on the next init. For example, moving from
            // minute "01" to "00" with "30" selected keeps "30" although its index drops from 30
            // to 29.
            if (length != textScrollRight.getListSize()) {
                String curText = textScrollRight.getCurText();
                // An empty current text, as when the wheel has no selection yet, skips the restore
                // and leaves the wheel's default position.
                if (!TextUtils.isEmpty(curText))
                    textScrollRight.setOnInitListener(() -> {
                        textScrollRight.moveTo(curText);
                        textScrollRight.refresh();
                    });
            }
            // Refresh runs whether or not the size changed, so the rebuilt list is always redrawn.
            textScrollRight.refresh();
        });
        textScrollLeft.setOnInitListener(() -> {
            // This uses the int overload; minute keys and positions both equal the minute value
            // 0–59, so either reading selects oldMinute.
            textScrollLeft.moveTo(oldMinute);
            textScrollLeft.refresh();
        });

        textScrollRight.setCenterColorFont(activity.getResources().getColor(R.color.coffeeColorTheme));
        textScrollRight.setLineColor(activity.getResources().getColor(R.color.coffeeColorTheme));
        textScrollRight.setOnInitListener(() -> {
            // This selects by the zero-padded label, so it matches oldSecond whether the list
            // starts at 00 or at 01 (minute "00").
            textScrollRight.moveTo((oldSecond < 10 ? "0" : "") + oldSecond);
            textScrollRight.refresh();
        });

        ivConfirm.setOnClickListener(view -> {
            if (listener != null) {
                // Both labels are already two digits, so 3 minutes 25 seconds is reported as
                // "03:25".
                listener.onString(textScrollLeft.getCurText() + ":" + textScrollRight.getCurText());
                dismissAllDialog();
            }
        });
        ivCancel.setOnClickListener(view -> dismissAllDialog());
        show(activity);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && mDialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 1f);
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().setAttributes(lp);
        }
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Grind picker with levels "1" to "8" (keys 0–7); oldGrind is selected by its label and the
     * confirmed label is reported as an int.
     */
    public static void showCoffeeEditGrindDialog(Activity activity, int oldGrind, DialogListener listener) {
        build(activity, R.layout.dialog_coffee_scroll);
        ImageView ivConfirm = mDialog.findViewById(R.id.iv_confirm);
        ImageView ivCancel = mDialog.findViewById(R.id.iv_cancel);

        TextScrollView textScrollView = mDialog.findViewById(R.id.text_scroll_view);
        textScrollView.setCenterColorFont(activity.getResources().getColor(R.color.coffeeColorTheme));
        textScrollView.setLineColor(activity.getResources().getColor(R.color.coffeeColorTheme));
        textScrollView.setList(new ArrayList<Pair<Integer, String>>() {
            {
                for (int i = 0; i < 8; i++)
                    add(new Pair<>(i, "" + (i + 1)));
            }
        });
        textScrollView.setOnInitListener(() -> {
            textScrollView.moveTo("" + oldGrind);
            textScrollView.refresh();
        });
        ivConfirm.setOnClickListener(view -> {
            if (listener != null) {
                listener.onInteger(Integer.parseInt(textScrollView.getCurText()));
                dismissAllDialog();
            }
        });
        ivCancel.setOnClickListener(view -> dismissAllDialog());
        show(activity);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && mDialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 1f);
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().setAttributes(lp);
        }
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Water picker listing multiples of prop up to 10000, each formatted by CoffeeUtil in the
     * saved weight unit. For prop 15 the list runs 15, 30, … 9990, which is 666 entries, since 15
     * × 667 = 10005 goes past the limit.
     */
    public static void showCoffeeEditWaterDialog(Activity activity, float oldWeight, int prop, DialogListener listener) {
        build(activity, R.layout.dialog_coffee_scroll);
        ImageView ivConfirm = mDialog.findViewById(R.id.iv_confirm);
        ImageView ivCancel = mDialog.findViewById(R.id.iv_cancel);

        TextScrollView textScrollView = mDialog.findViewById(R.id.text_scroll_view);
        textScrollView.setCenterColorFont(activity.getResources().getColor(R.color.coffeeColorTheme));
        textScrollView.setLineColor(activity.getResources().getColor(R.color.coffeeColorTheme));
        textScrollView.setList(new ArrayList<Pair<Integer, String>>() {
            {
                for (int i = 1; prop * i <= 10000; i++)
                    add(new Pair<>(i, CoffeeUtil.getWeightValueStr(prop * i, 5, SPCoffee.getWeightUnit())));
            }
        });
        textScrollView.setOnInitListener(() -> {
            // oldWeight is formatted the same way as the list entries, so it is selected only when
            // its formatted text equals one of those labels.
            textScrollView.moveTo(CoffeeUtil.getWeightValueStr(oldWeight, 5, SPCoffee.getWeightUnit()));
            textScrollView.refresh();
        });
        ivConfirm.setOnClickListener(view -> {
            // The chosen label is parsed back into a float, so the value reported is the
            // displayed, formatted weight.
            if (listener != null) listener.onFloat(Float.parseFloat(textScrollView.getCurText()));
        });
        ivCancel.setOnClickListener(view -> dismissAllDialog());
        show(activity);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && mDialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 1f);
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().setAttributes(lp);
        }
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Auto-shutdown picker with four choices: never, 3, 5 and 10 minutes, three lines visible. It
     * reports the selected position (0–3) rather than the label text, and it keeps the 85% width
     * and dimming set by show.
     */
    public static void showCoffeeAutoShutdownDialog(Activity activity, int oldPosition, DialogListener listener) {
        build(activity, R.layout.dialog_coffee_shutdown);
        TextScrollView textScrollView = mDialog.findViewById(R.id.text_scroll_view);
        TextView tvConfirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);

        textScrollView.setLine(3);
        textScrollView.setList(new ArrayList<Pair<Integer, String>>() {
            {
                add(new Pair<>(0, activity.getResources().getString(R.string.coffee_never)));
                // Each minute option is the number followed by the localized minute string.
                add(new Pair<>(1, "3" + activity.getResources().getString(R.string.coffee_minute)));
                add(new Pair<>(2, "5" + activity.getResources().getString(R.string.coffee_minute)));
                add(new Pair<>(3, "10" + activity.getResources().getString(R.string.coffee_minute)));
            }
        });
        textScrollView.setOnInitListener(() -> {
            // oldPosition is taken as a wheel position and matches the keys 0–3 given above.
            textScrollView.moveTo(oldPosition);
            textScrollView.refresh();
        });
        tvConfirm.setOnClickListener(view -> {
            if (listener != null) listener.onInteger(textScrollView.getCurPos());
            // Confirm closes the dialog whether or not a listener was given.
            dismissAllDialog();
        });
        tvCancel.setOnClickListener(view -> dismissAllDialog());
        show(activity);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Share sheet: the three icons report 0, 1 and 2 in the order they are wired, and the dialog
     * stays open after a tap. It is widened to full width at the bottom, but unlike the pickers it
     * keeps dimming, and touching outside still cancels it.
     */
    public static void showShareDialog(Activity activity, DialogListener listener) {
        build(activity, R.layout.dialog_coffee_share);

        ImageView iv_wechat = mDialog.findViewById(R.id.iv_wechat);
        ImageView iv_facebook = mDialog.findViewById(R.id.iv_facebook);
        ImageView iv_download = mDialog.findViewById(R.id.iv_download);

        iv_wechat.setOnClickListener(view -> listener.onInteger(0));
        iv_facebook.setOnClickListener(view -> listener.onInteger(1));
        iv_download.setOnClickListener(view -> listener.onInteger(2));

        show(activity);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && mDialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 1f);
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().setAttributes(lp);
        }
    }

    public static void showTipsDialog(Activity activity, String title, String text, DialogListener listener) {
        build(activity, R.layout.dialog_coffee_tips);

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_text = mDialog.findViewById(R.id.tv_text);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);

        tv_title.setText(title);
        tv_text.setText(text);

        // A one-element array is used because lambdas can only capture effectively final locals,
        // and this flag must be changed from inside the click handlers.
        final boolean[] answered = {false};
        tv_confirm.setOnClickListener(view -> {
            answered[0] = true;
            if (listener != null) listener.onConfirm();
            dismissAllDialog();
        });
        tv_cancel.setOnClickListener(view -> {
            answered[0] = true;
            if (listener != null) listener.onCancel();
            dismissAllDialog();
        });
        // Confirm and cancel both dismiss the dialog, which fires this listener too, so it only
        // reports a cancel when neither button was used and this is still the current dialog.
        mDialog.setOnDismissListener(dialogInterface -> {
            if (answered[0] || dialogInterface != mDialog) return;
            if (listener != null) listener.onCancel();
            // Here mDialog is this already-dismissed dialog, so isShowing is false and the call
            // has no effect.
            dismissAllDialog();
        });
        show(activity);
    }

    /**
     * Numeric input dialog: the hint is also placed in the field as editable text, and the
     * keyboard opens once the dialog is showing.
     */
    public static void showInputDialog(Activity activity, String title, String hint, DialogListener listener) {
        build(activity, R.layout.dialog_coffee_input);

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        EditText et_text = mDialog.findViewById(R.id.et_text);

        tv_title.setText(title);
        et_text.setHint(hint);
        et_text.setText(hint);

        // A null hint makes hint.length() throw; the empty catch absorbs that and leaves the
        // cursor where setText put it. Otherwise the cursor sits after the prefilled text.
        try {
            et_text.setSelection(hint.length());
        } catch (Exception e) {
        }

        // Input that does not parse as a float, including an empty field, makes the handler return
        // without reporting anything and leaves the dialog open; "12.5" is reported as 12.5f
        // through onFloat.
        tv_confirm.setOnClickListener(view -> {
            float data;
            String text = et_text.getText().toString();
            try {
                data = Float.parseFloat(text);
            } catch (Exception e) {
                return;
            }
            if (text.length() == 0) return;
            listener.onFloat(data);
        });
        tv_cancel.setOnClickListener(view -> dismissAllDialog());
        // Registered before show so that the on-show listener is in place when the dialog first
        // appears.
        openKeyboard(activity, et_text);
        show(activity);
    }

    /**
     * Callback sink shared by every dialog here; each method has an empty default, so a caller
     * overrides only the result its dialog sends, for example onInteger for the grind picker or
     * onString for the time picker.
     */
    public interface DialogListener {
        default void onInteger(int num) {
        }

        default void onFloat(float num) {
        }

        default void onString(String text) {
        }

        default void onDate(int year, int month, int day) {
        }

        default void onDate2(int year, int month, int day, int hour, int minute, int second) {
        }

        default void onConfirm() {
        }

        default void onCancel() {
        }

        default void onDynamicRecord() {
        }

        default void onDismiss() {
        }
    }

}
