/*
 * Shows a Wi-Fi scale's offline body-fat records for the current device on two tabs, unconfirmed
 * and confirmed, and lets the user claim or discard unconfirmed ones. A background thread fills
 * the lists from the database. Claiming runs ClaimDataDialong, then confirm, checkUserInfo (with a
 * height popup if the user's height is missing), then selectDiffData (with a warning dialog if a
 * weight differs by more than 2 kg), and finally toAffirmData. That method recomputes body metrics
 * and stores each record with status 313. Discarding removes records locally and on the server,
 * and finish uploads every status-313 record with status 0.
 */
package cn.net.zalvotia.modulebodyfatscale.Wifi;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Activity.BaseActivity;
import cn.net.zalvotia.modulebodyfatscale.Activity.MeActivity;
import cn.net.zalvotia.modulebodyfatscale.Adapter.AffirmAdapter;
import cn.net.zalvotia.modulebodyfatscale.Adapter.NoAffirmAdapter;
import cn.net.zalvotia.modulebodyfatscale.Bean.AffirmOfflineRecordBean;
import cn.net.zalvotia.modulebodyfatscale.Dialog.ClaimDataDialong;
import cn.net.zalvotia.wifibodyfatscale.Dialog.WifiTipDialog;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.ArithmeticUtils;
import cn.net.zalvotia.modulebodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.T;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.modulebodyfatscale.ble.HealthyStatusUtil;

import com.solretro.moduleview.ThemeUtils;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.bodyfatView.SetHeightPopupWindow_Body;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.UserDataHelper;

import java.util.ArrayList;
import java.util.List;

public class WifiOffineRecordActivity extends BaseActivity implements ClaimDataDialong.OnDialogListener{

    private TextView tv_affirm;
    private TextView tv_no_affirm;
    private View v_affirm;
    private View v_no_affirm;


    /**
     * Bottom bar holding tv_ok and tv_cancel; setSelectView shows it only on the unconfirmed tab.
     */
    private LinearLayout ll_bottom;

    //未确认---------------------
    private RecyclerView rv;
    private TextView tv_ok;
    private TextView tv_cancel;
    private NoAffirmAdapter noAffirmAdapter;
    /**
     * Status-314 records for the current device; filled once by getAffirmData and shrunk by
     * toAffirmData and toLoseData.
     */
    private List<BodyFatRecord> noAffirmlist;
    //已确认
    private AffirmAdapter affirmAdapter;
    /**
     * Display beans built from status-313 records whose sub-user still exists, so it can hold
     * fewer rows than affirmlist.
     */
    private List<AffirmOfflineRecordBean> affirmlist_1;
    private List<BodyFatRecord> affirmlist;
    /**
     * Current selection on the unconfirmed tab; replaced by the list NoAffirmAdapter reports and
     * filled wholesale by select-all.
     */
    private List<BodyFatRecord> selectlist;
    /**
     * Select-all toggle state for the title's right button; toAffirmData resets it after a claim.
     */
    private boolean isselectall;

    /**
     *  用户信息(临时获取数据当前记录的用户信息，非当前用户)
     */
    private User user;
    /**
     * Built lazily on first use and reused; its listener reads the user field at call time, so it
     * follows whichever user was picked last.
     */
    private SetHeightPopupWindow_Body setHeightPopupWindow;

    @Override
    protected int setLayout() {
        return R.layout.activity_wifi_offlinerecord_news;
    }

    @Override
    protected void initView() {
        tv_affirm= findViewById(R.id.tv_affirm);
        tv_no_affirm= findViewById(R.id.tv_no_affirm);

        v_affirm= findViewById(R.id.v_affirm);
        v_no_affirm= findViewById(R.id.v_no_affirm);
        ll_bottom = findViewById(R.id.ll_bottom);
        rv= findViewById(R.id.rv);
        tv_ok= findViewById(R.id.tv_ok);
        tv_cancel= findViewById(R.id.tv_cancel);

        // The handlers for the four views registered below live in onclickEvent, which dispatches
        // by view id.
        rv.setLayoutManager(new LinearLayoutManager(this));

        tv_affirm.setOnClickListener(this);
        tv_no_affirm.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

    }


    /**
     * Styles the tapped tab as selected and the other as idle. The selected tab is disabled, so
     * tapping it again does nothing. Only the unconfirmed tab gets the bottom bar and the
     * select-all icon in the title bar; the confirmed tab passes 0 as the icon.
     */
    private void setSelectView(int id, int themecolor){
        if (R.id.tv_affirm==id){
            tv_affirm.setTextColor(themecolor);
            v_affirm.setVisibility(View.VISIBLE);
            v_affirm.setBackgroundColor(themecolor);
            ll_bottom.setVisibility(View.GONE);

            tv_no_affirm.setTextColor(getResources().getColor(R.color.font_1));
            v_no_affirm.setVisibility(View.GONE);
            tv_affirm.setEnabled(false);
            tv_no_affirm.setEnabled(true);

            setThemetopbar(false,Theme_color,getString(R.string.body_fat_scale_blewifi_data_claim_bt),getResources().getColor(R.color.white),0);
        }else {
            tv_no_affirm.setTextColor(themecolor);
            v_no_affirm.setVisibility(View.VISIBLE);
            v_no_affirm.setBackgroundColor(themecolor);
            ll_bottom.setVisibility(View.VISIBLE);
            tv_ok.setBackground(ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green),Theme_color));
            setThemetopbar(true,Theme_color,getString(R.string.body_fat_scale_blewifi_data_claim_bt),getResources().getColor(R.color.white),R.mipmap.wifi_data_select_all);
            tv_affirm.setTextColor(getResources().getColor(R.color.font_1));
            v_affirm.setVisibility(View.GONE);
            tv_affirm.setEnabled(true);
            tv_no_affirm.setEnabled(false);
        }

    }

    @Override
    protected void initData() {
        // Opens on the unconfirmed tab, matching the adapter attached to rv below.
        setSelectView(R.id.tv_no_affirm,Theme_color);

        // Lists are created before the adapters because both adapters are built over them.
        affirmlist_1=new ArrayList<>();
        noAffirmlist=new ArrayList<>();
        selectlist=new ArrayList<>();
        //未确认
        noAffirmAdapter = new NoAffirmAdapter(this,noAffirmlist);
        noAffirmAdapter.setColor(Theme_color);
        noAffirmAdapter.setOnSelectListener(new NoAffirmAdapter.OnSelectListener() {
            @Override
            public void onSelectItem(List<BodyFatRecord> selectlists) {
               // The field now points at the list the adapter passes, so select-all and claim work
               // on that same list object.
               selectlist=selectlists;
            }
        });
        affirmAdapter = new AffirmAdapter(this,affirmlist_1);
        affirmAdapter.setOnClickItem(new AffirmAdapter.OnClickItem() {
            @Override
            public void onItem(int position) {
            }
        });

        rv.setAdapter(noAffirmAdapter);

        // Runs last because its UI-thread callback uses both adapters, which must already exist.
        getAffirmData();
    }


    @Override
    protected void onclickEvent(int id) {
           if (R.id.tv_affirm==id){
               setSelectView(id,Theme_color);
               // Rebinds the confirmed list on each switch, since the background load may have
               // finished after the first bind.
               affirmAdapter.setList(affirmlist_1);
               rv.setAdapter(affirmAdapter);
           }else if (R.id.tv_no_affirm==id){
               setSelectView(id,Theme_color);
               noAffirmAdapter.setBodyFatRecordList(noAffirmlist);
               rv.setAdapter(noAffirmAdapter);
           }else if (R.id.tv_ok==id){
               // Claiming needs at least one selected record; otherwise only a toast is shown.
               if (selectlist==null || selectlist.size()==0){
                   T.showShort(this,getResources().getString(R.string.body_fat_scale_blewifi_select_data_tips));
                   return;
               }
               // The dialog's outcome arrives through confirm, cancel or addUser on this activity.
               ClaimDataDialong.newInstance().setColor(Theme_color).setBackground(true).setOnClickListener(this).show(getSupportFragmentManager());
           }else if (R.id.tv_cancel==id){
               if (selectlist==null || selectlist.size()==0){
                   T.showShort(this,getResources().getString(R.string.body_fat_scale_blewifi_select_data_tips));
                   return;
               }
               // Unlike claiming, discarding runs at once with no confirmation dialog.
               toLoseData();
           }else if (R.id.title_back==id){
               finish();
           }else if (R.id.title_right==id){
               // First tap copies every unconfirmed record into selectlist; the next tap clears
               // it. The adapter is told the mode each time so its checkboxes match.
               if (!isselectall) {
                   isselectall = true;
                   if (noAffirmAdapter!=null) {
                       if (selectlist==null)
                           selectlist=new ArrayList<>();
                       selectlist.clear();
                       selectlist.addAll(noAffirmlist);
                       noAffirmAdapter.setSelectlist(isselectall);
                       noAffirmAdapter.notifyDataSetChanged();
                   }
               }else {
                   isselectall = false;
                   if (noAffirmAdapter!=null) {
                       selectlist.clear();
                       noAffirmAdapter.setSelectlist(isselectall);
                       noAffirmAdapter.notifyDataSetChanged();
                   }
               }
           }
    }
    /**
     * Puts id as an int extra under name and uses resultcode as the request code; addUser passes
     * 405 for both.
     */
    public  void startActivityforreslut(Class clazz, int resultcode, String name, int id){
        Intent intent = new Intent(this, clazz);
        intent.putExtra(name,id);
        startActivityForResult(intent,resultcode);
    }


    /**
     * 获取已确认与未确认的离线数据
     */
    private void getAffirmData() {
        // Database reads run off the UI thread. Status-313 records feed the confirmed tab and
        // status-314 records feed the unconfirmed tab, both filtered by the device id in
        // SPbodyfat.
        new Thread(new Runnable() {
            @Override
            public void run() {
                affirmlist = DBHelper.getBodyFat().getAllofflineRecord(313,SPbodyfat.getInstance().getDeviceeId());
                noAffirmlist.addAll(DBHelper.getBodyFat().getAllofflineRecord(314,SPbodyfat.getInstance().getDeviceeId()));
                if (affirmlist!=null && affirmlist.size()>0){
                    for (int i = 0; i <affirmlist.size() ; i++) {
                        // Records whose sub-user is not in the database are skipped, because the
                        // bean needs the user's nickname and photo.
                        User user=DBHelper.getInstance().findUserId(affirmlist.get(i).getSubUserId());
                        if (user==null)
                            continue;
                        String weight=affirmlist.get(i).getWeight();
                        AffirmOfflineRecordBean offineRecordBean=new AffirmOfflineRecordBean();
                        offineRecordBean.setBodyid(affirmlist.get(i).getBodyFatId());
                        offineRecordBean.setWeight(weight);
                        offineRecordBean.setWeightUnit(UnitUtil.weightUnitToString(affirmlist.get(i).getWeightUnit()));
                        offineRecordBean.setName(user.getNickname());
                        offineRecordBean.setTime(affirmlist.get(i).getCreateTime());
                        offineRecordBean.setIcon(user.getPhoto());
                        offineRecordBean.setUser(user);
                        affirmlist_1.add(offineRecordBean);
                    }
                }
                // Adapters must be updated on the UI thread. Only noAffirmAdapter is notified
                // because it is the one attached to rv at load time.
                WifiOffineRecordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noAffirmAdapter.setBodyFatRecordList(noAffirmlist);
                        affirmAdapter.setList(affirmlist_1);
                        noAffirmAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * 认领具体离线数据
     * @param user
     * @throws Exception
     */
    private void toAffirmData(User user) throws Exception{
        // Copies the selection before clearing it, so the loop below works on a fixed set. The
        // on-screen list and the selection are emptied before any record is saved.
        List<BodyFatRecord> list = new ArrayList<>();
        list.addAll(selectlist);
        selectlist.clear();
        isselectall = false;
        for (int i = 0; i < list.size(); i++) {
            // Removes each claimed record from the visible list, matching by the records'
            // equality.
            noAffirmlist.remove(list.get(i));
        }
        if (noAffirmAdapter!=null){
            noAffirmAdapter.setBodyFatRecordList(noAffirmlist);
            noAffirmAdapter.notifyDataSetChanged();
        }

        // Each claimed record gets the user's sub-user id and status 313, so getAffirmData and
        // finish treat it as confirmed.
        for (BodyFatRecord bodyFatRecord:list){
            bodyFatRecord.setSubUserId(user.getSubUserId());
            bodyFatRecord.setIsofflineRecord(313);
            int unit = bodyFatRecord.getWeightUnit();
            // Weight is converted to kg for all calculations, while results are converted back to
            // the record's own unit with point, which defaults to 1 when the record has none.
            float kg = UnitUtil.getKg(bodyFatRecord.getWeight(), unit);
            int point = bodyFatRecord.getWeightPoint() != null?
                    bodyFatRecord.getWeightPoint():1;

            // A user without a mode type stores mode 0.
            bodyFatRecord.setDataMode(user.getModeType()==null?0:user.getModeType());
            bodyFatRecord.setDataFrom(1);
            // A nonzero adc value triggers a full body-composition recalculation; otherwise only
            // BMI is filled in, from weight and height.
            if ((bodyFatRecord.getAdc()!=0)) {

                // The device algorithm string is parsed as an int and defaults to 1. Height is
                // converted to cm and age is computed from the birthday.
                bodyFatRecord = ArithmeticUtils.getInstance().getBodyFat(bodyFatRecord,
                        null == bodyFatRecord.getDeviceAlgorithm() ? 1 : Integer.valueOf(bodyFatRecord.getDeviceAlgorithm()),
                        user.getSex(), UnitUtil.SynHeightUnit(user.getHeightUnit(), "cm", user.getHeight()), kg,
                        Tools.getAge(user.getBirthday()), bodyFatRecord.getAdc().intValue());
                // Mode type 3 subtracts fixed amounts by sex. For example, a bfr of 25.0 becomes
                // 21.1 for sex 1 and 21.5 otherwise. checkUserInfo has already replaced a null
                // mode with 0, so this comparison can unbox.
                if (user.getModeType() == 3) {//专业运动员模式--减数据
                    if (user.getSex() == 1) {
                        bodyFatRecord.setBfr(bodyFatRecord.getBfr() - 3.9f);
                        bodyFatRecord.setRom(bodyFatRecord.getRom() - 2.8f);
                        bodyFatRecord.setVwc(bodyFatRecord.getVwc() - 2.2f);
                        bodyFatRecord.setUvi(bodyFatRecord.getUvi() - 2.0f);
                    } else {
                        bodyFatRecord.setBfr(bodyFatRecord.getBfr() - 3.5f);
                        bodyFatRecord.setRom(bodyFatRecord.getRom() - 2.6f);
                        bodyFatRecord.setVwc(bodyFatRecord.getVwc() - 2.0f);
                        bodyFatRecord.setUvi(bodyFatRecord.getUvi() - 2.0f);
                    }
                }
                // Standard weight, weight control and fat level are only stored when the user has
                // a height unit.
                if (user.getHeightUnit() != null) {
                    //保存标准体重
                    bodyFatRecord.setStandardWeight(UnitUtil.KgtoOther(
                            HealthyStatusUtil.getStandardsWeight_kg(user.getSex().intValue(), user.getHeight(), user.getHeightUnit()), unit, point));
                    //保存 体重控制
                    String weightControl = UnitUtil.KgtoOther(
                            HealthyStatusUtil.getWeightContol(user.getSex().intValue(), user.getHeight(), user.getHeightUnit(), kg, unit), unit, point);
                    // Moves any minus sign to the front. For example, "2.5-" and "-2.5" both end
                    // up as "-2.5".
                    if (weightControl.contains("-")) {
                        weightControl = weightControl.replace("-", "");
                        weightControl = "-" + weightControl;
                        bodyFatRecord.setWeightControl(weightControl);
                    } else {
                        bodyFatRecord.setWeightControl(weightControl);
                    }
                    //肥胖等级
                    bodyFatRecord.setFatLevel(HealthyStatusUtil.ObesitylevelsStatus(bodyFatRecord.getWeight(), bodyFatRecord.getWeightUnit(),
                            HealthyStatusUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit())));

                }
                // Fat-free mass and fat mass are derived from bfr and kg only when bfr was
                // computed.
                if (null != bodyFatRecord.getBfr()) {
                    //去脂体重
                    bodyFatRecord.setWeightWithoutFat(UnitUtil.KgtoOther(HealthyStatusUtil.getWeightWithout(bodyFatRecord.getBfr(), kg), unit, point));
                    //脂肪量
                    bodyFatRecord.setFatMass(UnitUtil.KgtoOther(HealthyStatusUtil.getFatMass(kg, bodyFatRecord.getBfr()), unit, point));
                }
                if (null != bodyFatRecord.getRom()) {
                    //肌肉量
                    bodyFatRecord.setMusleMass(UnitUtil.KgtoOther(HealthyStatusUtil.getmusclemass(kg, bodyFatRecord.getRom()), unit, point));
                }
                if (null != bodyFatRecord.getPp()) {
                    //蛋白重量
                    bodyFatRecord.setProteinMass(UnitUtil.KgtoOther(HealthyStatusUtil.getproteinmass(kg, bodyFatRecord.getPp()), unit, point));
                }
            }else {
                bodyFatRecord.setBmi(HealthyStatusUtil.getBMI(user.getHeight(), user.getHeightUnit(), bodyFatRecord.getWeight(), bodyFatRecord.getWeightUnit()));
            }
            // Persists each record on the calling thread, one at a time.
            DBHelper.getBodyFat().updateBabyDataId(bodyFatRecord);
        }

    }

    /**
     * 丢弃离线数据
     */
    private void toLoseData(){
        // Works on a copy of the selection and removes those records from the screen before any
        // network call.
        List<BodyFatRecord> list = new ArrayList<>();
        list.addAll(selectlist);
        for (int i = 0; i < list.size(); i++) {
            noAffirmlist.remove(list.get(i));
        }
        if (noAffirmAdapter!=null){
            noAffirmAdapter.setBodyFatRecordList(noAffirmlist);
            noAffirmAdapter.notifyDataSetChanged();
        }

        // Each record is sent to the server's discard call, and the local row is deleted in both
        // callbacks. A failed request therefore still removes the record locally.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (BodyFatRecord bodyFatRecord:list){
                    HttpUtil.getHttpUtil().loseHistoryBean(bodyFatRecord, new HttpUtil.ResultCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            DBHelper.getBodyFat().deleteBabyData(bodyFatRecord);
                        }

                        @Override
                        public void onFailed() {
                            DBHelper.getBodyFat().deleteBabyData(bodyFatRecord);
                        }
                    });
                }
            }
        }).start();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // After the screen closes, every status-313 record for this device is reset to status 0
        // and uploaded. It is saved locally whether or not the upload succeeds, so claimed records
        // leave the confirmed set on every exit, including through title_back.
        super.finish();

        new Thread(new Runnable() {
            @Override
            public void run() {
                affirmlist=DBHelper.getBodyFat().getAllofflineRecord(313,SPbodyfat.getInstance().getDeviceeId());
                for (BodyFatRecord bodyFatRecord:affirmlist){
                    bodyFatRecord.setIsofflineRecord(0);
                    HttpUtil.getHttpUtil().updataHistoryBean(bodyFatRecord.getSubUserId(), bodyFatRecord, new HttpUtil.ResultCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            DBHelper.getBodyFat().updateBabyDataId(bodyFatRecord);
                            //将有效的数据缓存到本地
                            User user = DBHelper.getInstance().findUserId(bodyFatRecord.getSubUserId().longValue());
                            UserDataHelper.getInstance().saveUserBodyFat(bodyFatRecord, user);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
 
    }

    /**
     * The dialog hands back the chosen user's id, which starts the claim chain.
     */
    @Override
    public void confirm(long userId) {
        checkUserInfo(userId);
    }

    @Override
    public void cancel() {

    }
    /**
     * 添加用戶回调
     */
    @Override
    public void addUser() {
        // Opens MeActivity for adding a user, with the extra "AcToSFg" set to 405 and request code
        // 405.
        startActivityforreslut(MeActivity.class, 405, "AcToSFg", 405);
    }


    /**
     * 获取所选用户信息
     * 判断用户身高信息是否完全
     */
    private void checkUserInfo(long userid) {
        // Stored in a field because the height popup's callback needs the same user after the
        // popup closes.
        user = DBHelper.getInstance().findUserId(userid);
        if (null == user) {
            return;
        }
        // Defaults a missing mode to 0, so toAffirmData can compare the mode as an int. The next
        // save persists the default.
        if (user.getModeType() == null) {
            user.setModeType(0);
        }
        String height = user.getHeight();
        // Height counts as missing when it is null, empty or "0.0", or when it has no unit. In
        // that case claiming resumes from the popup's onChanged, and cancelling the popup drops
        // the claim.
        if (height == null || height.isEmpty() || height.equals("0.0") || (null == user.getHeightUnit())) {
            showHeightSelect();
        } else {
            // The user is saved locally and on the server before the weight check, so a defaulted
            // mode type is stored even if the claim is then cancelled.
            DBHelper.getInstance().updateUser(user);
            HttpUtil.getHttpUtil().updateUser(user);
            try {
                selectDiffData(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 身高选择窗口
     */
    private void showHeightSelect() {

        // The popup starts at 170 cm and uses the theme color from SPbodyfat.
        if (setHeightPopupWindow==null){
            setHeightPopupWindow = new SetHeightPopupWindow_Body(this, new SetHeightPopupWindow_Body.OnChangeListener() {
                @Override
                public void onChanged(String weight, String weightUnit) {
                    user.setHeight(weight);
                    // The unit is stored on the user as the string form of its int code.
                    user.setHeightUnit(""+UnitUtil.heightUnittoInt(weightUnit));
                    SPbodyfat.getInstance().setHeight(weight,weightUnit);
                    DBHelper.getInstance().updateUser(user);
                    HttpUtil.getHttpUtil().updateUser(user);
                    // Continues the claim with the user whose height has just been filled in.
                    selectDiffData(user);

                }

                @Override
                public void onCancel() {
                }
            },"170","cm",getResources().getString(R.string.height),
                    getResources().getString(R.string.body_fat_scale_about_height),
                    ThemeUtils.getThemeColor(SPbodyfat.getInstance().getThemeColor()));
        }
        showPopup(setHeightPopupWindow);

    }

    private void showPopup(PopupWindow popupWindow) {
        // The flag is raised before showing the popup and lowered in the dismiss listener, so both
        // states stay paired however the popup closes.
        isShowPop(true);
       popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
           @Override
           public void onDismiss() {
               isShowPop(false);
           }
       });
        // Anchored to rv's window, centred at the bottom.
        popupWindow.showAtLocation(rv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 找当前用户最近一次数据判断与离线数据是否误差大
     * @param user
     */
    private void selectDiffData(User user) {
        // Fetches this user's latest stored record for the current device and app user, to compare
        // against the selected offline weights.
        BodyFatRecord bodyFatRecord=DBHelper.getBodyFat().getlastData(user.getSubUserId(),SPbodyfat.getInstance().getDeviceeId(),user.getAppUserId());
        if (bodyFatRecord!=null){
            // Both weights are converted to kg so records in different units compare correctly.
            float currentdata=UnitUtil.getKg(bodyFatRecord.getWeight(),bodyFatRecord.getWeightUnit());
            for (BodyFatRecord bodyFat:selectlist){
                float weight=UnitUtil.getKg(bodyFat.getWeight(),bodyFat.getWeightUnit());
                // A gap over 2 kg needs confirmation. For example, a latest weight of 70.0 kg and
                // an offline record of 72.5 kg gives 2.5, so the warning opens.
                if (Math.abs(currentdata-weight)>2){
                    WifiTipDialog.newInstance().setTitle(getResources().getString(R.string.tip))
                           .setContent(getResources().getString(R.string.body_fat_scale_blewifi_data_to_diff_tip),true).setCancel(getResources().getString(R.string.cancel_bt),getResources().getColor(R.color.font_2))
                            .setOk(getResources().getString(R.string.ok_bt),getResources().getColor(R.color.white)).setBackground(true).setCancelBlank(false).setOnClickListener(new WifiTipDialog.OnDialogListener() {
                        @Override
                        public void confirm() {
                            try {
                                toAffirmData(user);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show(getSupportFragmentManager());
                    // Stops at the first large gap, so the claim runs only if the user presses OK;
                    // cancelling keeps the records unclaimed.
                    return;
                }
            }
        }
        try {
            // Reached when the user has no earlier record or no selected weight differs by more
            // than 2 kg.
            toAffirmData(user);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
