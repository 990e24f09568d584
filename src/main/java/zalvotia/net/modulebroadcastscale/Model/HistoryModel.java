/*
 * Builds chart data for a body-fat scale's measurement history, one metric at a time. getAllData
 * runs a background thread that loads the current sub-user's records for the current device, keeps
 * one record per run of same-day records in weeklylist, and signals the listener through
 * baseModel.downDataSuccess or a NoData event. After that signal, getItemData turns weeklylist
 * into a list of chart points for the metric whose localized title it is given. It then sends an
 * Axis under WEEK_MONTH and a date-range string under UPDatatime. The list and the time field are
 * shared between these calls, so items must be requested only after a load has succeeded.
 */
package zalvotia.net.modulebroadcastscale.Model;

import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;
import zalvotia.net.modulebroadcastscale.Util.Tools;
import zalvotia.net.modulebroadcastscale.Util.UnitUtil;

import android.content.Context;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.LineChart.Axis;
import com.normevik.modulebase.LineChart.AxisValue;

import java.util.ArrayList;
import java.util.List;

public class HistoryModel extends ModelBase {
    /**
     * Stays null until the first successful load, so chart requests before then do nothing. Each
     * successful load replaces it with a new list. A load that finds no records leaves the
     * previous list in place.
     */
    private List<BodyFatRecord> weeklylist;//每天只保留一条的记录

    private Context context;
    /**
     * Set from the database on every load run.
     */
    private User user;
    /**
     * Event codes passed as the first argument to baseModel.showData, counting up from 0 to 5. In
     * this class, only WEEK_MONTH, UPDatatime and NoData are ever sent.
     */
    public static final int RECENTLY = 0x00;
    public static final int WEEK_MONTH = RECENTLY + 1;
    public static final int YEAR = WEEK_MONTH + 1;
    public static final int UserData = YEAR + 1;
    public static final int UPDatatime = UserData + 1;//显示时间范围
    public static final int NoData = UPDatatime + 1;//没有数据


    /**
     * The context is kept for resolving the metric title strings that getweek_monthData compares
     * against. baseModel is handed to the parent class and is the target of every result callback
     * below.
     */
    public HistoryModel(Context context, BaseModel baseModel) {
        super(baseModel);
        this.context = context;
    }



    /**
     * 获取所有数据
     */
    public  void getAllData(final String title) {
        // All database work and every callback, including downDataSuccess and showData, run on
        // this new thread rather than on the caller's thread. Each call starts another thread, and
        // two overlapping calls both write weeklylist.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Both lookups below read the sub-user id from SPBroadCastBodyFat when the thread
                // runs, not when getAllData is called.
                user = DBHelper.getInstance().findUserId(SPBroadCastBodyFat.getInstance().getDataSubUserId());//获取当前的user信息
                // Records are queried by the stored device id and sub-user id, with 1000 and 0
                // passed as given. The order of the returned list decides which record of a day
                // survives the loop below.
                List<BodyFatRecord> dates = DBHelper.getBodyFat().getBabyDataByDeviceAndSubUserId(SPBroadCastBodyFat.getInstance().getDeviceeId(),
                        SPBroadCastBodyFat.getInstance().getDataSubUserId(),1000,0);//根据设备id和用户id 获取数据
                // A null result and an empty result are treated alike: they send a NoData event
                // with a null payload and skip downDataSuccess.
                if(dates!=null&&dates.size()>0) {
                    //保留一天最后的数据
                    weeklylist = new ArrayList<>();
                    // A record is kept only if its day text differs from the most recently kept
                    // record's. So only adjacent repeats are dropped, and the first record of each
                    // run wins. For example, days A, A, B, A keep records 1, 3 and 4.
                    for (int i = 0; i < dates.size(); i++) {
                        if (i == 0) {
                            weeklylist.add(dates.get(i));
                        } else {
                            // Days are compared as whole strings from Tools.longtoDate. Whatever
                            // precision that format carries is the precision used for "same day".
                            String date1 = Tools.longtoDate(dates.get(i).getCreateTime());
                            String date2 = Tools.longtoDate(weeklylist.get(weeklylist.size() - 1).getCreateTime());
                            //保存日期相同，则不保存
                            if (!(date1.equals(date2))) {
                                weeklylist.add(dates.get(i));
                            }
                        }
                    }
                    // Tells the listener that weeklylist is ready. It is safe to call getItemData
                    // only after this point.
                    baseModel.downDataSuccess();
                }else{
                    baseModel.showData(NoData,null);
                }
            }

        });
        thread.start();
    }

    /**
     * 根据Item单个数据
     */
    public  void getItemData(int Position,String title) {

        //星期或者月
            getweek_monthData(title);

    }

    /**
     * Holds the date-range text of the most recently built chart. Each branch overwrites it before
     * sending it under UPDatatime.
     */
    private String time;
    /**
     * 按标题生成对应指标的图表数据
     */
    private void getweek_monthData(String title) {
        List<AxisValue> list = new ArrayList<>();

        // Returns without sending any event when no load has succeeded yet, so the listener
        // receives neither an axis nor a range.
        if(weeklylist==null){
            return;
        }
        SPBroadCastBodyFat.getInstance().getWeightUnit();
        // Titles are matched against string resources in the current locale, one branch per
        // metric. A title that matches none of them sends nothing.
        if (title.equals(context.getResources().getString(R.string.broad_body_fat_scale_bone_mass_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                // Bone mass is stored as text. Only null and the exact text "0" are skipped, so
                // "0.0" would still be plotted.
                if(weeklylist.get(i).getBm()==null||weeklylist.get(i).getBm().equals("0")){
                    continue;
                }
                AxisValue axisValue = new AxisValue();
                // Each point gets a month-day label, the record's creation time, the numeric value
                // to plot, and value_1 as display text with a unit. The same pattern repeats in
                // every branch below.
                axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                axisValue.setTime(weeklylist.get(i).getCreateTime());
                axisValue.setShowLabel(true);
                // Bone mass is plotted in kilograms, converted from the record's own unit, while
                // value_1 keeps the stored text and that unit's name. This lets records saved in
                // different units share one scale.
                axisValue.setValue(UnitUtil.getKg(weeklylist.get(i).getBm(), weeklylist.get(i).getWeightUnit()));
                axisValue.setValue_1(weeklylist.get(i).getBm()+UnitUtil.weightUnitToString(weeklylist.get(i).getWeightUnit()));
                list.add(axisValue);
            }
            if(list.size()>0){
                // The range is the last point's date, a dash, then the first point's date. With
                // points for times t1 and then t5, it reads date(t5)-date(t1). An empty list gives
                // an empty string.
                time=Tools.longtoDate_1(list.get(list.size()-1).getTime())+"-"+Tools.longtoDate_1(list.get(0).getTime());
            }else{
                time="";
            }
            // The axis is always sent before the range text, and both events are sent even when
            // the list is empty.
            Axis axis= new Axis(list);
            baseModel.showData(WEEK_MONTH,axis);
            baseModel.showData(UPDatatime,time);
        } else if (title.equals(context.getResources().getString(R.string.broad_body_fat_scale_body_water_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                // Numeric metrics skip null and zero values and are plotted as stored, with no
                // unit conversion. Water is shown as a percentage.
                if(weeklylist.get(i).getVwc()==null||weeklylist.get(i).getVwc()==0){
                    continue;
                }
                AxisValue axisValue = new AxisValue();
                axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                axisValue.setTime(weeklylist.get(i).getCreateTime());
                axisValue.setShowLabel(true);
                axisValue.setValue(weeklylist.get(i).getVwc());
                axisValue.setValue_1(weeklylist.get(i).getVwc()+"%");
                list.add(axisValue);
            }
            if(list.size()>0){
                time=Tools.longtoDate_1(list.get(list.size()-1).getTime())+"-"+Tools.longtoDate_1(list.get(0).getTime());
            }else{
                time="";
            }
            Axis axis= new Axis(list);
            baseModel.showData(WEEK_MONTH,axis);
            baseModel.showData(UPDatatime,time);
        } else if (title.equals(context.getResources().getString(R.string.broad_body_fat_scale_bmi_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                // BMI is skipped when null or zero, and its display text is the bare number with
                // no unit.
                if(weeklylist.get(i).getBmi()==null||weeklylist.get(i).getBmi()==0){
                    continue;
                }
                AxisValue axisValue = new AxisValue();
                axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                axisValue.setTime(weeklylist.get(i).getCreateTime());
                axisValue.setShowLabel(true);
                axisValue.setValue(weeklylist.get(i).getBmi());
                axisValue.setValue_1(weeklylist.get(i).getBmi() + "");
                list.add(axisValue);
            }
            if(list.size()>0){
                time=Tools.longtoDate_1(list.get(list.size()-1).getTime())+"-"+Tools.longtoDate_1(list.get(0).getTime());
            }else{
                time="";
            }
            Axis axis= new Axis(list);
            baseModel.showData(WEEK_MONTH,axis);
            baseModel.showData(UPDatatime,time);
        } else if (title.equals(context.getResources().getString(R.string.broad_body_fat_scale_weight))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                // Unlike the other metrics, weight is skipped only when null, so a stored zero
                // weight still becomes a point.
                if(weeklylist.get(i).getWeight()==null){
                    continue;
                }
                AxisValue axisValue = new AxisValue();
                axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                axisValue.setTime(weeklylist.get(i).getCreateTime());
                axisValue.setShowLabel(true);
                // The kg value is plotted as converted, with its fractional part, while the label
                // keeps the exact stored text.
                axisValue.setValue(UnitUtil.getKg(weeklylist.get(i).getWeight(), weeklylist.get(i).getWeightUnit()));
                axisValue.setValue_1(weeklylist.get(i).getWeight()+UnitUtil.weightUnitToString(weeklylist.get(i).getWeightUnit()));
                list.add(axisValue);
            }
            if(list.size()>0){
                time=Tools.longtoDate_1(list.get(list.size()-1).getTime())+"-"+Tools.longtoDate_1(list.get(0).getTime());
            }else{
                time="";
            }
            Axis axis= new Axis(list);
            baseModel.showData(WEEK_MONTH,axis);
            baseModel.showData(UPDatatime,time);
        } else if (title.equals(context.getResources().getString(R.string.broad_body_fat_scale_bfr_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                // Body-fat rate follows the same null-or-zero rule and is shown as a percentage.
                if(weeklylist.get(i).getBfr()==null||weeklylist.get(i).getBfr()==0){
                    continue;
                }
                AxisValue axisValue = new AxisValue();
                axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                axisValue.setTime(weeklylist.get(i).getCreateTime());
                axisValue.setShowLabel(true);
                axisValue.setValue(weeklylist.get(i).getBfr());
                axisValue.setValue_1(weeklylist.get(i).getBfr()+"%");
                list.add(axisValue);
            }
            if(list.size()>0){
                time=Tools.longtoDate_1(list.get(list.size()-1).getTime())+"-"+Tools.longtoDate_1(list.get(0).getTime());
            }else{
                time="";
            }
            Axis axis= new Axis(list);
            baseModel.showData(WEEK_MONTH,axis);
            baseModel.showData(UPDatatime,time);
        } else if (title.equals(context.getResources().getString(R.string.broad_body_fat_scale_bmr_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                // Basal metabolic rate is shown with a Kcal suffix. Setting value_1 before value
                // here makes no difference to the point.
                if(weeklylist.get(i).getBmr()==null||weeklylist.get(i).getBmr()==0){
                    continue;
                }
                AxisValue axisValue = new AxisValue();
                axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                axisValue.setTime(weeklylist.get(i).getCreateTime());
                axisValue.setShowLabel(true);
                axisValue.setValue_1(weeklylist.get(i).getBmr()+ "Kcal");
                axisValue.setValue(weeklylist.get(i).getBmr());
                list.add(axisValue);
            }
            if(list.size()>0){
                time=Tools.longtoDate_1(list.get(list.size()-1).getTime())+"-"+Tools.longtoDate_1(list.get(0).getTime());
            }else{
                time="";
            }
            Axis axis= new Axis(list);
            baseModel.showData(WEEK_MONTH,axis);
            baseModel.showData(UPDatatime,time);
        } else if (title.equals(context.getResources().getString(R.string.broad_body_fat_scale_proteinrate_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                // Protein rate is skipped when null or zero and shown as a percentage.
                if(weeklylist.get(i).getPp()==null||weeklylist.get(i).getPp()==0){
                    continue;
                }
                AxisValue axisValue = new AxisValue();
                axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                axisValue.setTime(weeklylist.get(i).getCreateTime());
                axisValue.setShowLabel(true);
                axisValue.setValue(weeklylist.get(i).getPp());
                axisValue.setValue_1(weeklylist.get(i).getPp()+"%");
                list.add(axisValue);
            }
            if(list.size()>0){
                time=Tools.longtoDate_1(list.get(list.size()-1).getTime())+"-"+Tools.longtoDate_1(list.get(0).getTime());
            }else{
                time="";
            }
            Axis axis= new Axis(list);
            baseModel.showData(WEEK_MONTH,axis);
            baseModel.showData(UPDatatime,time);
        } else if (title.equals(context.getResources().getString(R.string.broad_body_fat_scale_proteinmass_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                // The mass and unit are read before the skip check. Mass is text, so only the
                // exact text "0" counts as empty, and the number is converted to kilograms for
                // plotting.
                String lbsunit=weeklylist.get(i).getProteinMass();
                int Lborkg=weeklylist.get(i).getWeightUnit();
                if(lbsunit==null||lbsunit.equals("0")){
                    continue;
                }
                AxisValue axisValue = new AxisValue();
                axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                axisValue.setTime(weeklylist.get(i).getCreateTime());
                axisValue.setShowLabel(true);
                axisValue.setValue(UnitUtil.getKg(lbsunit, Lborkg));
                axisValue.setValue_1(lbsunit+UnitUtil.weightUnitToString(Lborkg));
                list.add(axisValue);
            }
            if(list.size()>0){
                time=Tools.longtoDate_1(list.get(list.size()-1).getTime())+"-"+Tools.longtoDate_1(list.get(0).getTime());
            }else{
                time="";
            }
            Axis axis= new Axis(list);
            baseModel.showData(WEEK_MONTH,axis);
            baseModel.showData(UPDatatime,time);
        } else if (title.equals(context.getResources().getString(R.string.broad_body_fat_scale_bodyage_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                // Body age is skipped when null or zero, and its display text is the bare number.
                if(weeklylist.get(i).getBodyAge()==null||weeklylist.get(i).getBodyAge()==0){
                    continue;
                }
                AxisValue axisValue = new AxisValue();
                axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                axisValue.setTime(weeklylist.get(i).getCreateTime());
                axisValue.setShowLabel(true);
                axisValue.setValue(weeklylist.get(i).getBodyAge());
                axisValue.setValue_1(weeklylist.get(i).getBodyAge()+"");
                list.add(axisValue);
            }
            if(list.size()>0){
                time=Tools.longtoDate_1(list.get(list.size()-1).getTime())+"-"+Tools.longtoDate_1(list.get(0).getTime());
            }else{
                time="";
            }
            Axis axis= new Axis(list);
            baseModel.showData(WEEK_MONTH,axis);
            baseModel.showData(UPDatatime,time);
        } else if (title.equals(context.getResources().getString(R.string.broad_body_fat_scale_fatmass_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                // Fat mass is handled like protein mass: text compared with "0", plotted in
                // kilograms, and labeled with the record's own unit.
                String lbsunit=weeklylist.get(i).getFatMass();//lbs  kg
                int Lborkg=weeklylist.get(i).getWeightUnit();
                if(lbsunit==null||lbsunit.equals("0")){
                    continue;
                }
                AxisValue axisValue = new AxisValue();
                axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                axisValue.setTime(weeklylist.get(i).getCreateTime());
                axisValue.setShowLabel(true);
                axisValue.setValue(UnitUtil.getKg(lbsunit, Lborkg));
                axisValue.setValue_1(lbsunit+UnitUtil.weightUnitToString(Lborkg));
                list.add(axisValue);
            }
            if(list.size()>0){
                time=Tools.longtoDate_1(list.get(list.size()-1).getTime())+"-"+Tools.longtoDate_1(list.get(0).getTime());
            }else{
                time="";
            }
            Axis axis= new Axis(list);
            baseModel.showData(WEEK_MONTH,axis);
            baseModel.showData(UPDatatime,time);
        } else if (title.equals(context.getResources().getString(R.string.broad_body_fat_scale_muscle_mass_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                int Lborkg=weeklylist.get(i).getWeightUnit();
                // Muscle mass uses the same text check and kilogram conversion, with the unit read
                // first.
                String musleMass=weeklylist.get(i).getMusleMass();//lbs  kg
                if(musleMass==null||musleMass.equals("0")){
                    continue;
                }
                AxisValue axisValue = new AxisValue();
                axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                axisValue.setTime(weeklylist.get(i).getCreateTime());
                axisValue.setShowLabel(true);
                axisValue.setValue(UnitUtil.getKg(musleMass,Lborkg));
                axisValue.setValue_1(musleMass+UnitUtil.weightUnitToString(Lborkg));
                list.add(axisValue);
            }
            if(list.size()>0){
                time=Tools.longtoDate_1(list.get(list.size()-1).getTime())+"-"+Tools.longtoDate_1(list.get(0).getTime());
            }else{
                time="";
            }
            Axis axis= new Axis(list);
            baseModel.showData(WEEK_MONTH,axis);
            baseModel.showData(UPDatatime,time);
        } else if (title.equals(context.getResources().getString(R.string.broad_body_fat_scale_muscale_rate_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                // Muscle rate is skipped when null or zero and shown as a percentage.
                if(weeklylist.get(i).getRom()==null||weeklylist.get(i).getRom()==0){
                    continue;
                }
                AxisValue axisValue = new AxisValue();
                axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                axisValue.setTime(weeklylist.get(i).getCreateTime());
                axisValue.setShowLabel(true);
                axisValue.setValue(weeklylist.get(i).getRom());
                axisValue.setValue_1(weeklylist.get(i).getRom()+"%");
                list.add(axisValue);
            }
            if(list.size()>0){
                time=Tools.longtoDate_1(list.get(list.size()-1).getTime())+"-"+Tools.longtoDate_1(list.get(0).getTime());
            }else{
                time="";
            }
            Axis axis= new Axis(list);
            baseModel.showData(WEEK_MONTH,axis);
            baseModel.showData(UPDatatime,time);
        } else if (title.equals(context.getResources().getString(R.string.broad_body_fat_scale_weight_without_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                // Lean weight uses the same text check; the kilogram value is computed once and
                // then set as the point's value.
                String lbsunit=weeklylist.get(i).getWeightWithoutFat();//lbs  kg
                int Lborkg=weeklylist.get(i).getWeightUnit();
                if(lbsunit==null||lbsunit.equals("0")){
                    continue;
                }
                AxisValue axisValue = new AxisValue();
                axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                axisValue.setTime(weeklylist.get(i).getCreateTime());
                axisValue.setShowLabel(true);
                float kg=UnitUtil.getKg(lbsunit, Lborkg);
                axisValue.setValue_1(lbsunit+ UnitUtil.weightUnitToString(Lborkg));
                axisValue.setValue(kg);
                list.add(axisValue);
            }
            if(list.size()>0){
                time=Tools.longtoDate_1(list.get(list.size()-1).getTime())+"-"+Tools.longtoDate_1(list.get(0).getTime());
            }else{
                time="";
            }
            Axis axis= new Axis(list);
            baseModel.showData(WEEK_MONTH,axis);
            baseModel.showData(UPDatatime,time);
        } else if (title.equals(context.getResources().getString(R.string.broad_body_fat_scale_weight_control_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                int Lborkg=weeklylist.get(i).getWeightUnit();
                String  sunit=weeklylist.get(i).getWeightControl(); //lbs  kg
                if(sunit==null||sunit.equals("0")){
                    continue;
                }
                AxisValue axisValue = new AxisValue();
                axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                axisValue.setTime(weeklylist.get(i).getCreateTime());
                axisValue.setShowLabel(true);
                // The plotted value is the absolute kilogram amount, while value_1 keeps the
                // stored text with its sign. So a stored "-2" in kg plots at 2 but is labeled -2
                // with its unit.
                axisValue.setValue(Math.abs(UnitUtil.getKg(sunit,Lborkg)));
                axisValue.setValue_1(sunit+UnitUtil.weightUnitToString(Lborkg));
                list.add(axisValue);
            }
            if(list.size()>0){
                time=Tools.longtoDate_1(list.get(list.size()-1).getTime())+"-"+Tools.longtoDate_1(list.get(0).getTime());
            }else{
                time="";
            }
            Axis axis= new Axis(list);
            baseModel.showData(WEEK_MONTH,axis);
            baseModel.showData(UPDatatime,time);
        } else if (title.equals(context.getResources().getString(R.string.broad_body_fat_scale_subcutaneous_fat_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                // Subcutaneous fat is skipped when null or zero and shown as a percentage.
                if(weeklylist.get(i).getSfr()==null||weeklylist.get(i).getSfr()==0){
                    continue;
                }
                AxisValue axisValue = new AxisValue();
                axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                axisValue.setTime(weeklylist.get(i).getCreateTime());
                axisValue.setShowLabel(true);
                axisValue.setValue(weeklylist.get(i).getSfr());
                axisValue.setValue_1(weeklylist.get(i).getSfr()+"%");
                list.add(axisValue);
            }
            if(list.size()>0){
                time=Tools.longtoDate_1(list.get(list.size()-1).getTime())+"-"+Tools.longtoDate_1(list.get(0).getTime());
            }else{
                time="";
            }
            Axis axis= new Axis(list);
            baseModel.showData(WEEK_MONTH,axis);
            baseModel.showData(UPDatatime,time);
        } else if (title.equals(context.getResources().getString(R.string.broad_body_fat_scale_visceral_fat_index_title))) {
            for (int i = 0; i < weeklylist.size(); i++) {
                // The visceral fat index is skipped when null or zero and shown as the bare
                // number. This is the last title checked; anything after it falls through without
                // sending an event.
                if(weeklylist.get(i).getUvi()==null||weeklylist.get(i).getUvi()==0){
                    continue;
                }
                AxisValue axisValue = new AxisValue();
                axisValue.setLabel(Tools.longtomonth_day(weeklylist.get(i).getCreateTime()));
                axisValue.setTime(weeklylist.get(i).getCreateTime());
                axisValue.setShowLabel(true);
                axisValue.setValue(weeklylist.get(i).getUvi());
                axisValue.setValue_1(weeklylist.get(i).getUvi()+"");
                list.add(axisValue);
            }
            if(list.size()>0){
                time=Tools.longtoDate_1(list.get(list.size()-1).getTime())+"-"+Tools.longtoDate_1(list.get(0).getTime());
            }else{
                time="";
            }
            Axis axis= new Axis(list);
            baseModel.showData(WEEK_MONTH,axis);
            baseModel.showData(UPDatatime,time);
        }
    }

}
