/*
 * Lists a scale's stored offline weighings for the device id held in WifiSPbodyfat, split into
 * records already assigned to a user (flag 313) and unassigned ones (flag 314), and lets the user
 * assign selected unassigned records to a chosen user. Control runs from the claim button through
 * a user-picking dialog to checkUserInfo, which may first ask for a height, then to
 * selectDiffData, which may ask for confirmation when weights jump, and finally to toAffirmData,
 * which recomputes body values and writes each record back as 313. The selection lives in
 * selectlist, and the chosen user in the user field. When the screen finishes, every 313 record is
 * reset to 0, uploaded and saved locally on a background thread.
 */
package cn.net.zalvotia.wifibodyfatscale.Activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.wifibodyfatscale.Adapter.AffirmAdapter;
import cn.net.zalvotia.wifibodyfatscale.Adapter.NoAffirmAdapter;
import cn.net.zalvotia.wifibodyfatscale.Bean.AffirmOfflineRecordBean;
import cn.net.zalvotia.wifibodyfatscale.Dialog.ClaimDataDialong;
import cn.net.zalvotia.wifibodyfatscale.Dialog.WifiTipDialog;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.ArithmeticUtils;
import cn.net.zalvotia.wifibodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.wifibodyfatscale.Util.T;
import cn.net.zalvotia.wifibodyfatscale.Util.Tools;
import cn.net.zalvotia.wifibodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;
import cn.net.zalvotia.wifibodyfatscale.ble.HealthyUtil;

import com.solretro.moduleview.ThemeUtils;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.bodyfatView.SetHeightPopupWindow_Body;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.UserDataHelper;
import com.normevik.modulethird.GoogleFitUtil;
import com.normevik.modulethird.fitbit.FitbitToken;
import com.normevik.modulethird.fitbit.FitbitUtils;
import com.normevik.modulethird.utils.SPThird;

import java.util.ArrayList;
import java.util.List;

public class WifiOffineRecordActivity extends BaseActivity {
    private AffirmAdapter affirmAdapter;
    private NoAffirmAdapter noAffirmAdapter;
    private TextView wifi_offlinerecord_affirm, wifi_offlinerecord_noaffirm;
    private RecyclerView wifi_offlinerecord_affirm_rl;
    private RecyclerView wifi_offlinerecord_noaffirm_rl;
    private Button wifi_offlinerecord_noaffirm_bt;
    /**
     * noAffirmlist holds the flag 314 records shown in the lower list and shrinks as records are
     * claimed; affirmlist holds the flag 313 records, read on a worker thread both in
     * getAffirmData and in finish.
     */
    private List<BodyFatRecord> noAffirmlist,affirmlist;
    /**
     * Display beans built from affirmlist, one per record, carrying the owner's nickname and
     * photo; a new list is built on each load.
     */
    private List<AffirmOfflineRecordBean> affirmlist_1;
    /**
     * Records chosen for claiming; null or empty means nothing is selected. After select-all this
     * is the very same list object as noAffirmlist, not a copy.
     */
    private List<BodyFatRecord> selectlist;
    /**
     * Flipped by every title_right click, even when no adapter exists yet.
     */
    private boolean isselectall;
    /**
     * Set by checkUserInfo; the reused height popup reads and updates this field rather than a
     * parameter, so it always acts on the user loaded last.
     */
    private User user;
    /**
     * Created on first need and reused for later height prompts.
     */
    private SetHeightPopupWindow_Body setHeightPopupWindow;

    @Override
    protected int setLayout() {
        return R.layout.activity_wifi_bodyfat_offlinerecord;
    }

    @Override
    protected void initView() {
        setThemetopbar(true, Theme_color,
                getString(R.string.body_fat_scale_wifi_blewifi_data_claim_bt), getResources().getColor(R.color.white), R.mipmap.wifi_data_select_all);
        wifi_offlinerecord_affirm = (TextView) findViewById(R.id.wifi_offlinerecord_affirm);
        wifi_offlinerecord_noaffirm = (TextView) findViewById(R.id.wifi_offlinerecord_noaffirm);
        wifi_offlinerecord_affirm_rl = (RecyclerView) findViewById(R.id.wifi_offlinerecord_affirm_rl);
        wifi_offlinerecord_affirm_rl.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        wifi_offlinerecord_noaffirm_rl = (RecyclerView) findViewById(R.id.wifi_offlinerecord_noaffirm_rl);
        wifi_offlinerecord_noaffirm_bt = (Button) findViewById(R.id.wifi_offlinerecord_noaffirm_bt);
        wifi_offlinerecord_noaffirm_rl.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The count starts at "0" and stays there when there are no claimed records, because
        // getAffirmData only updates the text after finding at least one.
        wifi_offlinerecord_affirm.setText(getString(R.string.body_fat_scale_wifi_auto_match_data_title, "0"));
        wifi_offlinerecord_affirm.setOnClickListener(this);
        wifi_offlinerecord_noaffirm.setOnClickListener(this);
        wifi_offlinerecord_noaffirm_bt.setOnClickListener(this);
        wifi_offlinerecord_noaffirm_bt.setBackground(ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), Theme_color));
    }

    @Override
    protected void initData() {
        // The claimed list loads on a worker thread and posts its view changes back; the unclaimed
        // list below is read synchronously.
        getAffirmData();
        // 314: offline records not yet claimed by a user
        noAffirmlist= DBHelper.getBodyFat().getAllofflineRecord(314, WifiSPbodyfat.getInstance().getDeviceeId());
        // With no unclaimed records no adapter is created, so select-all later leaves selectlist
        // untouched. The adapter is built once; later calls swap its list and refresh.
        if(noAffirmlist!=null&&noAffirmlist.size()>0){
            if(noAffirmAdapter==null){
                noAffirmAdapter=new NoAffirmAdapter(this);
                noAffirmAdapter.setBodyFatRecordList(noAffirmlist);
                noAffirmAdapter.setColor(Theme_color);
                noAffirmAdapter.setOnSelectListener(new NoAffirmAdapter.OnSelectListener() {
                    @Override
                    public void onSelectItem(List<BodyFatRecord> selectlist_data) {
                        // The adapter reports its whole current selection, which replaces
                        // selectlist each time.
                        selectlist=selectlist_data;
                    }
                });
                wifi_offlinerecord_noaffirm_rl.setAdapter(noAffirmAdapter);
            }else{
                noAffirmAdapter.setBodyFatRecordList(noAffirmlist);
                noAffirmAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onclickEvent(int which_view) {
        // Each header click toggles its list between GONE and VISIBLE and swaps the arrow:
        // expand-less while open, expand-more while closed.
        if(R.id.wifi_offlinerecord_affirm==which_view){
            if(wifi_offlinerecord_affirm_rl.getVisibility()==View.GONE){
                wifi_offlinerecord_affirm_rl.setVisibility(View.VISIBLE);
                wifi_offlinerecord_affirm.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.ic_expand_less_black_24dp),null);
            }else{
                wifi_offlinerecord_affirm_rl.setVisibility(View.GONE);
                wifi_offlinerecord_affirm.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.ic_expand_more_black_24dp),null);
            }
        }else if(R.id.wifi_offlinerecord_noaffirm==which_view){
            if(wifi_offlinerecord_noaffirm_rl.getVisibility()==View.GONE){
                wifi_offlinerecord_noaffirm_rl.setVisibility(View.VISIBLE);
                wifi_offlinerecord_noaffirm.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.ic_expand_less_black_24dp),null);
            }else{
                wifi_offlinerecord_noaffirm_rl.setVisibility(View.GONE);
                wifi_offlinerecord_noaffirm.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.ic_expand_more_black_24dp),null);
            }
        }else if(R.id.wifi_offlinerecord_noaffirm_bt==which_view){
            // Claiming needs at least one selected record; otherwise only a tip is shown.
            if(selectlist==null||selectlist.size()==0){
                T.showShort(this,getResources().getString(R.string.body_fat_scale_wifi_blewifi_select_data_tips));
            }else{
                ClaimDataDialong.newInstance()
                        .setColor(Theme_color)
                        .setBackground(true)
                        .setOnClickListener(new ClaimDataDialong.OnDialogListener() {
                            @Override
                            public void confirm(long usiId) {
                                // The dialog returns the picked user's id; checkUserInfo loads
                                // that user from the database.
                                checkUserInfo(usiId);
                            }

                            @Override
                            public void addUser() {
                                // Opens MeActivity for a new user with request code 405 and the
                                // extra "AcToSFg" set to 405.
                                startActivityforreslut(MeActivity.class,405,"AcToSFg", 405);
                            }

                            @Override
                            public void cancel() {

                            }
                        })
                        .show(getSupportFragmentManager());
            }
        }
        // The title-bar ids are tested in their own if statements after the else-if chain above.
        if(R.id.title_right==which_view){
            if(!isselectall){
                isselectall=true;
                if(noAffirmAdapter!=null){
                    // Select-all uses noAffirmlist itself as the selection, which is why
                    // toAffirmData copies it before removing records.
                    selectlist=noAffirmlist;
                    noAffirmAdapter.setSelectlist(true);
                    noAffirmAdapter.notifyDataSetChanged();
                }
            }else{
                isselectall=false;
                if(noAffirmAdapter!=null){
                    // Deselecting sets the selection to null, so the claim button shows its tip
                    // again.
                    selectlist=null;
                    noAffirmAdapter.setSelectlist(false);
                    noAffirmAdapter.notifyDataSetChanged();
                }
            }
        }
        if(R.id.title_back==which_view){
            finish();
        }
    }

    /**
     * Starts the given activity for a result, passing one int extra under the given key.
     */
    public void startActivityforreslut(Class aclass, int requestcode, String key, int value) {
        Intent intent = new Intent(this, aclass);
        intent.putExtra(key, value);
        startActivityForResult(intent, requestcode);
    }

    /**
     * Runs the database query and bean building off the UI thread, then switches back with
     * runOnUiThread, since views may only be changed on the main thread.
     */
    private void getAffirmData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 313: offline records already claimed by a user
                affirmlist = DBHelper.getBodyFat().getAllofflineRecord(313, WifiSPbodyfat.getInstance().getDeviceeId());
                if (affirmlist != null && affirmlist.size() > 0) {
                    // A fresh list is built only when records exist, so an empty result leaves the
                    // previous list and count in place.
                    affirmlist_1=new ArrayList<>();
                    for (int i = 0; i < affirmlist.size(); i++) {
                        String weight=affirmlist.get(i).getWeight();
                        AffirmOfflineRecordBean affirmOfflineRecordBean=new AffirmOfflineRecordBean();
                        affirmOfflineRecordBean.setBodyid(affirmlist.get(i).getBodyFatId());
                        // Each record's owner is looked up by its subUserId; nickname, photo and
                        // the user object all come from that lookup. This local shadows the user
                        // field.
                        User user=DBHelper.getInstance().findUserId(affirmlist.get(i).getSubUserId());
                        affirmOfflineRecordBean.setWeight(weight);
                        // The weight stays as the stored string; the int unit is turned into its
                        // label.
                        affirmOfflineRecordBean.setWeightUnit(UnitUtil.weightUnitToString(affirmlist.get(i).getWeightUnit()));
                        affirmOfflineRecordBean.setName(user.getNickname());
                        affirmOfflineRecordBean.setTime(affirmlist.get(i).getCreateTime());
                        affirmOfflineRecordBean.setIcon(user.getPhoto());
                        affirmOfflineRecordBean.setUser(user);
                        affirmlist_1.add(affirmOfflineRecordBean);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The title shows the number of beans, so three claimed records put
                            // "3" into the string.
                            wifi_offlinerecord_affirm.setText(getString(R.string.body_fat_scale_wifi_auto_match_data_title, affirmlist_1.size() + ""));
                            if(affirmAdapter==null){
                                affirmAdapter=new AffirmAdapter(WifiOffineRecordActivity.this);
                                affirmAdapter.setOnClickItem(new AffirmAdapter.OnClickItem() {
                                    @Override
                                    public void onItem(int postion) {

                                    }
                                });
                                affirmAdapter.setList(affirmlist_1);
                                // The adapter also gets the header TextView, alongside the list.
                                affirmAdapter.setTextView(wifi_offlinerecord_affirm);
                                wifi_offlinerecord_affirm_rl.setAdapter(affirmAdapter);
                            }else{
                                affirmAdapter.setList(affirmlist_1);
                                affirmAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Removes the selection from the unclaimed list, then assigns each selected record to the
     * user, fills derived values and stores it. The claimed list on screen is not reloaded here.
     */
    private void toAffirmData(User user) throws Exception{
        List<BodyFatRecord> tempselectlist=new ArrayList<>();
        // The copy matters because after select-all selectlist and noAffirmlist are one object;
        // removing from the list being looped over would shift it under the index and skip
        // records.
        tempselectlist.addAll(selectlist);
        for(int i=0;i<tempselectlist.size();i++){
            noAffirmlist.remove(tempselectlist.get(i));
        }
        if(noAffirmAdapter!=null){
            noAffirmAdapter.setBodyFatRecordList(noAffirmlist);
            noAffirmAdapter.notifyDataSetChanged();
            // Claiming the last unclaimed record collapses that list and shows the expand-more
            // arrow.
            if(noAffirmlist.size()==0){
                wifi_offlinerecord_noaffirm_rl.setVisibility(View.GONE);
                wifi_offlinerecord_noaffirm.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.ic_expand_more_black_24dp),null);
            }
        }
        for (BodyFatRecord bodyFatRecord :
                tempselectlist) {
            // Assigning the user and flag 313 moves the record into the claimed set in the
            // database; dataFrom is fixed at 6 and dataMode comes from the user, 0 if unset.
            bodyFatRecord.setSubUserId(user.getSubUserId());
            bodyFatRecord.setIsofflineRecord(313);
            int weightUnit = bodyFatRecord.getWeightUnit();
            // The weight is turned into kg for the formulas; derived masses are converted back
            // into the record's own unit with weightPoint decimals, 1 when the record has none.
            float weight = UnitUtil.getKg(bodyFatRecord.getWeight(), weightUnit);
            int weightPoint = bodyFatRecord.getWeightPoint() != null ? bodyFatRecord.getWeightPoint() : 1;
            bodyFatRecord.setDataMode(user.getModeType() == null ? 0 : user.getModeType());
            bodyFatRecord.setDataFrom(6);
            // A non-zero adc takes the full path through ArithmeticUtils, whose returned record
            // replaces the current one; height is passed in cm, the algorithm defaults to 1 and
            // age comes from the birthday. With adc 0 only BMI is set.
            if (bodyFatRecord.getAdc() != 0) {
                bodyFatRecord = ArithmeticUtils.getInstance().getBodyFat(bodyFatRecord,
                        bodyFatRecord.getDeviceAlgorithm() != null ? Integer.valueOf(bodyFatRecord.getDeviceAlgorithm()) : 1,
                        user.getSex(),
                        UnitUtil.SynHeightUnit(user.getHeightUnit(), "cm", user.getHeight()),
                        weight,
                        Tools.getAge(user.getBirthday()),
                        bodyFatRecord.getAdc().intValue());
                // Standard weight, weight control and fat level need the height unit and are
                // skipped when it is null.
                if (user.getHeightUnit() != null) {
                    bodyFatRecord.setStandardWeight(UnitUtil.KgtoOther(HealthyUtil.getStandardsWeight_kg(user.getSex().intValue(), user.getHeight(), user.getHeightUnit()), weightUnit, weightPoint));
                    String weightControl = UnitUtil.KgtoOther(HealthyUtil.getWeightContol(user.getSex().intValue(), user.getHeight(), user.getHeightUnit(), weight, weightUnit), weightUnit, weightPoint);
                    // Every minus sign is stripped and one is put in front, so a negative result
                    // always reads as "-" followed by the number, whatever the minus position in
                    // the converted string.
                    if (weightControl.contains("-")) {
                        bodyFatRecord.setWeightControl("-" + weightControl.replace("-", ""));
                    } else {
                        bodyFatRecord.setWeightControl(weightControl);
                    }
                    bodyFatRecord.setFatLevel(HealthyUtil.ObesitylevelsStatus(bodyFatRecord.getWeight(), bodyFatRecord.getWeightUnit(),
                            HealthyUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit())));
                }
                // Each mass is filled only when its source percentage is present on the record.
                if (bodyFatRecord.getBfr() != null) {
                    bodyFatRecord.setWeightWithoutFat(UnitUtil.KgtoOther(HealthyUtil.getWeightWithout(bodyFatRecord.getBfr(), weight), weightUnit, weightPoint));
                    bodyFatRecord.setFatMass(UnitUtil.KgtoOther(HealthyUtil.getFatMass(weight, bodyFatRecord.getBfr()), weightUnit, weightPoint));
                }
                if (bodyFatRecord.getRom() != null) {
                    bodyFatRecord.setMusleMass(UnitUtil.KgtoOther(HealthyUtil.getmusclemass(weight, bodyFatRecord.getRom()), weightUnit, weightPoint));
                }
                if (bodyFatRecord.getPp() != null) {
                    bodyFatRecord.setProteinMass(UnitUtil.KgtoOther(HealthyUtil.getproteinmass(weight, bodyFatRecord.getPp()), weightUnit, weightPoint));
                }
            } else {
                bodyFatRecord.setBmi(HealthyUtil.getBMI(user.getHeight(), user.getHeightUnit(), bodyFatRecord.getWeight(), bodyFatRecord.getWeightUnit()));
            }
            // Writes the updated record back to the database.
            DBHelper.getBodyFat().updateBabyDataId(bodyFatRecord);
        }
    }

    /**
     * An unknown id ends the flow silently. A user with no height goes to the height popup, whose
     * onChanged resumes the flow; otherwise the user is saved locally and sent to the server
     * before weights are compared.
     */
    private void checkUserInfo(long userid) {
        user = DBHelper.getInstance().findUserId(userid);
        if (user == null) {
            return;
        }
        if (user.getModeType() == null) {
            user.setModeType(0);
        }
        // Height counts as missing when null, empty, "0.0", or when its unit is null.
        if (user.getHeight() == null || user.getHeight().isEmpty() || user.getHeight().equals("0.0") || user.getHeightUnit() == null) {
            showHeightSelect();

            return;
        }
        DBHelper.getInstance().updateUser(user);
        HttpUtil.getHttpUtil().updateUser(user);
        try {
            selectDiffData(user);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The popup starts at "170" "cm"; on a choice it stores height and unit (as an int string) on
     * the user and in WifiSPbodyfat, saves the user and continues with selectDiffData.
     */
    private void showHeightSelect() {
        if (setHeightPopupWindow == null) {
            setHeightPopupWindow = new SetHeightPopupWindow_Body(this, new SetHeightPopupWindow_Body.OnChangeListener() {
                @Override
                public void onChanged(String height, String unit) {
                    user.setHeight(height);
                    user.setHeightUnit(UnitUtil.heightUnittoInt(unit) + "");
                    WifiSPbodyfat.getInstance().setHeight(height, unit);
                    DBHelper.getInstance().updateUser(user);
                    HttpUtil.getHttpUtil().updateUser(user);
                    selectDiffData(user);
                }

                @Override
                public void onCancel() {
                }
            }, "170", "cm",
                    getResources().getString(R.string.height),
                    getResources().getString(R.string.body_fat_scale_wifi_about_height), ThemeUtils.getThemeColor(WifiSPbodyfat.getInstance().getThemeColor()));
        }
        showPopup(setHeightPopupWindow);
    }

    private void showPopup(PopupWindow pw) {
        // isShowPop is set true before showing and reset false on dismiss, so the two calls always
        // pair.
        isShowPop(true);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPop(false);
            }
        });
        // The header view only supplies the window; the popup sits at the bottom centre of it.
        pw.showAtLocation(wifi_offlinerecord_noaffirm, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Compares the selection with the user's latest record for this device and app user; with no
     * earlier record the selection is claimed without asking.
     */
    private void selectDiffData(User user) {
        BodyFatRecord bodyFatRecord = DBHelper.getBodyFat().getlastData(user.getSubUserId(), WifiSPbodyfat.getInstance().getDeviceeId(), user.getAppUserId());
        if (bodyFatRecord != null) {
            // Ask for confirmation when any selected record differs from the last one by more than 2 kg
            for (BodyFatRecord bodyFatRecord1 : selectlist){
                // Both weights are turned into kg first, so records stored in different units
                // compare correctly.
                float weight = UnitUtil.getKg(bodyFatRecord.getWeight(), bodyFatRecord.getWeightUnit());
                float weight1 = UnitUtil.getKg(bodyFatRecord1.getWeight(), bodyFatRecord1.getWeightUnit());
                // Example: last record 60.0 kg, selected 62.5 kg gives 2.5 > 2 and opens the
                // dialog; 61.8 kg gives 1.8 and claims without asking.
                if (Math.abs(weight - weight1) > 2) {
                    // Only the first out-of-range record opens the dialog and return ends the
                    // loop; confirm then claims the whole selection, cancel claims none.
                    WifiTipDialog.newInstance()
                            .setTitle(getResources().getString(R.string.body_fat_scale_wifi_tip))
                            .setContent(getResources().getString(R.string.body_fat_scale_wifi_blewifi_data_to_diff_tip), true)
                            .setCancel(getResources().getString(R.string.cancel_bt),
                                    getResources().getColor(R.color.font_2))
                            .setOk(getResources().getString(R.string.ok_bt), getResources().getColor(R.color.white))
                            .setOkbackgroud(Theme_color)
                            .setBackground(true)
                            .setCancelBlank(false)
                            .setOnClickListener(new WifiTipDialog.OnDialogListener() {
                                @Override
                                public void confirm() {
                                    try {
                                        toAffirmData(user);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void cancel() {

                                }
                            })
                            .show(getSupportFragmentManager());
                    return;
                }
            }
            try {
                toAffirmData(user);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            try {
                toAffirmData(user);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }



    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * super.finish runs first, so the upload thread keeps working after the screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each record is set to 0 before upload, so both callbacks store flag 0 and the
                // record drops out of both the 313 and 314 lists next time.
                affirmlist = DBHelper.getBodyFat().getAllofflineRecord(313, WifiSPbodyfat.getInstance().getDeviceeId());
                for (BodyFatRecord bodyFatRecord : affirmlist) {
                    bodyFatRecord.setIsofflineRecord(0);
                    // The callback captures this loop's record, so each response updates its own
                    // record.
                    HttpUtil.getHttpUtil().updataHistoryBean(bodyFatRecord.getSubUserId(), bodyFatRecord, new HttpUtil.ResultCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            DBHelper.getBodyFat().updateBabyDataId(bodyFatRecord);
                            // Only on success is the record saved as the owner's body fat and
                            // shared to enabled services.
                            UserDataHelper.getInstance().saveUserBodyFat(bodyFatRecord, DBHelper.getInstance().findUserId(bodyFatRecord.getSubUserId().longValue()));
                            shareThird(bodyFatRecord);
                        }

                        @Override
                        public void onFailed() {
                            DBHelper.getBodyFat().updateBabyDataId(bodyFatRecord);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Sharing is checked per sub-user and device. Google Fit receives the kg weight with the
     * current time, not the record's creation time; Fitbit receives date and time from createTime.
     */
    private void shareThird(BodyFatRecord bodyFatRecord) {
        if (SPThird.getInstance().IsOpenHealthkit(bodyFatRecord.getSubUserId(), WifiSPbodyfat.getInstance().getDeviceeId())) {
            GoogleFitUtil.getInstance().addWeightData(WifiOffineRecordActivity.this, UnitUtil.getKg(bodyFatRecord.getWeight(), bodyFatRecord.getWeightUnit()), System.currentTimeMillis());
        }
        if (SPThird.getInstance().IsOpenFitBit(bodyFatRecord.getSubUserId(), WifiSPbodyfat.getInstance().getDeviceeId())) {
            FitbitToken fitbitToken = JsonHelper.transToObject(SPThird.getInstance().getFitBitToken(),FitbitToken.class);
            // A stored Fitbit token that does not parse into an object skips the Fitbit upload.
            if (fitbitToken == null) {
                return;
            }
            FitbitUtils.logData(Tools.longtoDate(bodyFatRecord.getCreateTime()), Tools.longtotime_1(bodyFatRecord.getCreateTime()), UnitUtil.getKg(bodyFatRecord.getWeight(), bodyFatRecord.getWeightUnit()) + "", bodyFatRecord.getBfr(), fitbitToken);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
