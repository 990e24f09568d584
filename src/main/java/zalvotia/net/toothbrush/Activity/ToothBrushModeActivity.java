/*
 * Shows the brush's modes in two lists and lets the user try one or make it the default. The top
 * list holds the first-level ids from ToothConfig.modeBean. Its id -1 swaps in a second list of
 * level-2 ids on the same page, and its id 255 opens ToothBrushManualModeActivity for trying.
 * setDefaultId and setDefaultLevel record the last tapped entry and are read later by the dialogs
 * and by the BLE answers in onSetDefaultModeAndManualModeResult, so each tap sets both before a
 * dialog opens. Confirmed defaults are written to ToothConfig, and the two adapters highlight
 * entries from currentId and twoLevelCurrentID.
 */
package zalvotia.net.toothbrush.Activity;

import zalvotia.net.toothbrush.Adapter.ModeAdapter;
import zalvotia.net.toothbrush.Adapter.ModeOtherAdapter;
import zalvotia.net.toothbrush.Bean.ModeBean;
import zalvotia.net.toothbrush.Ble.ToothBrushBleData;
import zalvotia.net.toothbrush.Dialog.TipDialogFragment;
import zalvotia.net.toothbrush.Dialog.TryOutDialogFragment;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.ModeUtil;
import zalvotia.net.toothbrush.Utils.ToothConfig;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 模式选择页面
 */
public class ToothBrushModeActivity extends BaseActivity implements ToothBrushBleData.ToothBrushCallback {
    /**
     * Adapter for the top list; it stays null if initData returns early.
     */
    private ModeAdapter modeAdapter;
    /**
     * Built by showCustomModeView the first time the level-2 list is opened.
     */
    private ModeOtherAdapter modeOtherAdapter;
    private List<Integer> oneModes;
    private List<Integer> twoModes;
    private ToothBrushBleData toothBrushBleData;
    private RecyclerView rl_mode;
    private RecyclerView rl_mode_1;
    /**
     * Id of the entry last tapped in either list. The BLE answers read it later, so it holds the
     * target until they arrive.
     */
    private int setDefaultId;
    /**
     * 1 for a tap in the top list, 2 for a tap in the level-2 list; always set together with
     * setDefaultId.
     */
    private int setDefaultLevel;
    private int currentLevel;//正在使用的默认档位
    /**
     * Id highlighted in the top list; it is -1 while a level-2 mode is the default.
     */
    private int currentId;

    private TryOutDialogFragment tryOutDialogFragment;//试用倒计时对话框
    private TipDialogFragment tipDialogFragment;//选为默认对话框
    private int defaultTime;//默认的刷牙时间
    /**
     * Id highlighted in the level-2 list; it is 0 when the default is a top-list mode.
     */
    private int twoLevelCurrentID = 0;//自定义模式中的，当前选择的模式ID
    /**
     * Set in onStop; onResume uses it to tell a return to this page apart from the first start.
     */
    private boolean isLeave =false;//是否离开当前分页

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toothbrush_mode;
    }

    @Override
    protected void initView() {
        rl_mode = findViewById(R.id.rl_mode);
        rl_mode_1 = findViewById(R.id.rl_mode_1);
        rl_mode.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rl_mode_1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initData() {
        tv_public_title.setText(getResources().getString(R.string.tooth_brush_mode));

        // Without modeBean or its first-level list the page stays empty: no callback is registered
        // and no adapter is set.
        ModeBean modeBean = ToothConfig.modeBean;
        if (modeBean == null)
            return;
        oneModes = modeBean.getOneMode();
        if (oneModes == null)
            return;
        defaultTime = ToothConfig.getToothBrushConfigBean().getCurrentDuration();
        toothBrushBleData = ToothBrushBleData.getInstance();
        if (toothBrushBleData != null)
            toothBrushBleData.setToothBrushCallback(this);

        twoModes = modeBean.getTwoMode();
        currentLevel = ToothConfig.getToothBrushConfigBean().getModeLevel();
        currentId = ToothConfig.getToothBrushConfigBean().getCurrentMode();
        // A level-2 default is shown by moving its id to twoLevelCurrentID and giving the top list
        // -1, the id its custom entry reports (see showTryOutDialog). For example, level 2 with
        // mode 7 gives twoLevelCurrentID 7 and currentId -1.
        if (currentLevel == 2) {
            twoLevelCurrentID = currentId;
            currentId = -1;
        }
        // A stored level of 0 is treated as level 1.
        if (currentLevel == 0)
            currentLevel = 1;

        // Both callbacks record the tapped id with level 1 before opening a dialog, and the dialog
        // reads those fields.
        modeAdapter = new ModeAdapter(this, oneModes, currentId, new ModeAdapter.OnItemClickListener() {
            @Override
            public void onSelect(int id) {
                setDefaultId = id;
                setDefaultLevel = 1;
                showSetDefaultDialog();
            }

            @Override
            public void onTry(int id) {
                setDefaultId = id;
                setDefaultLevel = 1;
                showTryOutDialog();
            }
        });
        rl_mode.setAdapter(modeAdapter);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void onClickRight() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another page, such as the manual page, registers itself as the callback of the shared
        // instance. Registering again on return routes the answers back here.
        if (isLeave && toothBrushBleData != null)
            toothBrushBleData.setToothBrushCallback(this);
        // The level-2 list is refreshed only when it is the one shown and the page was left
        // before, because the default may have changed elsewhere, for example on the manual page.
        if (rl_mode_1.getVisibility() == View.VISIBLE) {
            if (isLeave ){
                updataView();
            }
        }
    }

    /**
     * Re-reads the level and id from the config and splits them as initData does, except that a
     * default outside level 2 resets twoLevelCurrentID to 0.
     */
    public void updataView() {
        currentLevel = ToothConfig.getToothBrushConfigBean().getModeLevel();
        currentId = ToothConfig.getToothBrushConfigBean().getCurrentMode();
        if (currentLevel == 2) {
            twoLevelCurrentID = currentId;
            currentId = -1;
        } else
            twoLevelCurrentID = 0;
        if (modeAdapter != null) {
            modeAdapter.setCurrentId(currentId);
            modeAdapter.notifyDataSetChanged();
        }

        if (modeOtherAdapter != null) {
            modeOtherAdapter.setCurrentId(twoLevelCurrentID);
            modeOtherAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isLeave =true;
    }

    /**
     * 选为默认档案对话框
     */
    private void showSetDefaultDialog() {
        // Built once. The title is updated below for each tap, and the listener reads setDefaultId
        // at the moment of the tap.
        if (null == tipDialogFragment) {
            tipDialogFragment = new TipDialogFragment(getResources().getString(ModeUtil.getModeName(setDefaultId)), "", new TipDialogFragment.OnClickListener() {
                @Override
                public void onSetDefault() {
                    // -1 stands for the level-2 group. It picks the stored level-2 default, or the
                    // first level-2 id when none is stored (0); for example, defaultTwoLevelMode 0
                    // with twoModes [5, 7] gives id 5 at level 2. twoModes must be non-empty here,
                    // or get(0) throws.
                    if (-1 == setDefaultId) {
                        if (ToothConfig.defaultTwoLevelMode == 0)
                            setDefaultId = twoModes.get(0);
                        else
                            setDefaultId = ToothConfig.defaultTwoLevelMode;
                        setDefaultLevel = 2;
                        if (toothBrushBleData != null)
                            toothBrushBleData.setDefault(0, setDefaultId, setDefaultLevel);
                    } else if (setDefaultId == 255) {
                        setDefaultId = 255;
                        setManualMode();
                    } else {
                        // Any other id goes straight to setDefault, and the mode 2 answer updates
                        // the config.
                        if (toothBrushBleData != null)
                            toothBrushBleData.setDefault(0, setDefaultId, setDefaultLevel);
                    }
                    tipDialogFragment.dismiss();
                }

                @Override
                public void onCancel() {
                    tipDialogFragment.dismiss();
                }
            });
        }
        tipDialogFragment.setTv_title(getResources().getString(ModeUtil.getModeName(setDefaultId)));
        tipDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * 试用模式对话框
     */
    private void showTryOutDialog() {
        // -1 opens the level-2 list instead of starting a trial; the user then tries an entry from
        // that list.
        if (setDefaultId == -1) {
            showCustomModeView();//自定义模式，稍后在列表中进行试用。
        } else if (setDefaultId == 255) {
            // Manual parameters are tried on their own page.
            startActivity(new Intent(ToothBrushModeActivity.this, ToothBrushManualModeActivity.class));
        } else {
            if (null == tryOutDialogFragment) {
                // Built once; setModeId below points it at each new id.
                tryOutDialogFragment = new TryOutDialogFragment(setDefaultId, new TryOutDialogFragment.OnClickListener() {
                    @Override
                    public void onClick() {
                        if (toothBrushBleData != null)
                            toothBrushBleData.setTryOut(0, 0, 0, 0);
                        tryOutDialogFragment.dismiss();
                    }
                });
            }
            // Sends the tapped level along with the id, with the last two arguments left at 0,
            // whereas the manual page fills them with frequency and duty.
            if (null != toothBrushBleData)
                toothBrushBleData.setTryOut(setDefaultId, setDefaultLevel, 0, 0);
            tryOutDialogFragment.setModeId(setDefaultId);
            tryOutDialogFragment.show(getSupportFragmentManager());
        }
    }

    /**
     * 自定义模式列表
     */
    private void showCustomModeView() {
        // Switches the page in place rather than opening a new one; myFinish switches it back.
        tv_public_title.setText(getResources().getString(R.string.tooth_brush_mode_customized));
        rl_mode.setVisibility(View.GONE);
        rl_mode_1.setVisibility(View.VISIBLE);
        if (null == modeOtherAdapter) {
            modeOtherAdapter = new ModeOtherAdapter(this, twoModes, twoLevelCurrentID, new ModeOtherAdapter.OnItemClickListener() {
                @Override
                public void onSelect(int id) {
                    setDefaultId = id;
                    setDefaultLevel = 2;
                    showSetDefaultDialog();
                }

                @Override
                public void onTry(int id) {
                    setDefaultId = id;
                    setDefaultLevel = 2;
                    showTryOutDialog();
                }
            });
            rl_mode_1.setAdapter(modeOtherAdapter);
        } else {
            // Later openings refresh the highlight from twoLevelCurrentID instead of building a
            // new adapter.
            modeOtherAdapter.setCurrentId(twoLevelCurrentID);
            modeOtherAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置手动模式
     */
    private void setManualMode() {
        // Reads the raw positions saved by the manual page and converts them with ModeUtil before
        // sending them with this page's brushing duration.
        int hz = ToothConfig.getToothBrushConfigBean().getManualHz();
        int duty = ToothConfig.getToothBrushConfigBean().getManualDuty();
        if (null != toothBrushBleData)
            toothBrushBleData.setManualParameter(ModeUtil.getHzValue(hz), ModeUtil.getDutyValue(duty), defaultTime);
    }

    @Override
    protected void myFinish() {
        // Going back from the level-2 list returns to the top list and refreshes both highlights
        // instead of closing the page.
        if (rl_mode.getVisibility() == View.GONE) {
            tv_public_title.setText(getResources().getString(R.string.tooth_brush_mode));
            rl_mode_1.setVisibility(View.GONE);
            rl_mode.setVisibility(View.VISIBLE);
            updataView();
        } else {
            super.myFinish();
        }
    }


    @Override
    public void onGetSupportGears(List<Integer> oneMode, List<Integer> twoMode) {

    }

    @Override
    public void onGetDefaultGearAndDuration(int gearId, int duty, int defaultDuration) {

    }

    @Override
    public void onGetManualParameter(int defaultHz, int defaultDuty, int defaultDuration) {
    }

    @Override
    public void onTestFinish(int code, int maxTime, int testTime, int paceMaxHz, int hzBias) {

    }

    @Override
    public void onGetTokenResult(int result) {

    }

    @Override
    public void onSetDefaultModeAndManualModeResult(byte mode, int result) {
        // Answer to setDefault. On success the tapped id and level become the stored default. With
        // level 2 the id is also kept in ToothConfig.defaultTwoLevelMode and passed to the brush
        // with setTwoLevelDefault.
        if (mode == 2) {
            if (result == 0) {
                ToothConfig.getToothBrushConfigBean().setModeLevel(setDefaultLevel);
                ToothConfig.getToothBrushConfigBean().setCurrentMode(setDefaultId);
                currentLevel = setDefaultLevel;
                if (currentLevel == 2) {
                    ToothConfig.defaultTwoLevelMode = setDefaultId;
                    twoLevelCurrentID = ToothConfig.defaultTwoLevelMode;
                    currentId = -1;
                    if (null != toothBrushBleData)
                        toothBrushBleData.setTwoLevelDefault(ToothConfig.defaultTwoLevelMode);
                } else {
                    twoLevelCurrentID = 0;
                    currentId = setDefaultId;
                }
                // Only the visible list is refreshed. The hidden one is updated by updataView or
                // showCustomModeView when it is shown again.
                if (rl_mode.getVisibility() == View.VISIBLE) {
                    if (null != modeAdapter) {
                        modeAdapter.setCurrentId(currentId);
                        modeAdapter.notifyDataSetChanged();
                    }
                }
                if (rl_mode_1.getVisibility() == View.VISIBLE) {
                    if (null != modeOtherAdapter) {
                        modeOtherAdapter.setCurrentId(twoLevelCurrentID);
                        modeOtherAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                Toast.makeText(ToothBrushModeActivity.this, getResources().getString(R.string.tooth_brush_set_try_out_fail), Toast.LENGTH_SHORT).show();
            }
        } else if (mode == 9) {
            if (result == 0) {
                if (null != toothBrushBleData)
                    toothBrushBleData.setDefault(0, setDefaultId, setDefaultLevel);
            } else
                Toast.makeText(ToothBrushModeActivity.this, getResources().getString(R.string.tooth_brush_set_try_out_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTryOutResult(int result) {
        // Same mapping as on the manual page: codes 1 to 5 produce a text, close the countdown and
        // show a toast, while other codes change nothing.
        String s = null;
        switch (result) {
            case 1:
                s = getResources().getString(R.string.tooth_brush_set_try_out_fail_1);
                break;
            case 2:
                s = getResources().getString(R.string.tooth_brush_set_try_out_fail_2);
                break;
            case 3:
                s = getResources().getString(R.string.tooth_brush_set_try_out_fail_3);
                break;
            case 4:
                s = getResources().getString(R.string.tooth_brush_set_try_out_fail_4);
                break;
            case 5:
                s = getResources().getString(R.string.tooth_brush_set_try_out_fail_5);
                break;
        }
        if (!TextUtils.isEmpty(s)) {
            if (null != tryOutDialogFragment)
                tryOutDialogFragment.dismiss();
            Toast.makeText(ToothBrushModeActivity.this, s, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTwoLevelModeDefault(int twoLevelMode) {

    }

    @Override
    public void onGetBattery(int status, int battery) {

    }

}
