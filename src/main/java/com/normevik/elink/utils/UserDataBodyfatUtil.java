/*
 * Maps a body-composition row type to the list of display beans for that row, by handing the
 * measurement values, the stored user and a status-label string array from resources to the shared
 * ScheduleViewBeanUtil instance. The context and user given to the constructor are reused for
 * every call. The weight unit passed to getList replaces the one stored by the constructor. Each
 * call passes a new empty list along with the other arguments.
 */
package com.normevik.elink.utils;

import android.content.Context;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.bodyfatView.ScheduleViewBean;
import com.normevik.modulebase.utils.ScheduleViewBeanUtil;

import java.util.ArrayList;
import java.util.List;

public class UserDataBodyfatUtil {
    private Context mContext;
    private int weightUnit;
    private User user;
    private final int WEIGHT = 0;

    public UserDataBodyfatUtil(Context context, int weightUnit, User user) {
        this.mContext = context;
        this.weightUnit = weightUnit;
      this.user = user;
    }

    /**
     * 根据行类型和单位返回该行对应数据的列表
     *
     * @param fatTtpe    行类型
     * @param weightUnit 体重单位
     * @param values     测量数据
     * @return 该行的数据列表，类型未知时为null
     */
    public List<ScheduleViewBean> getList(int fatTtpe,int weightUnit, float[] values) throws Exception {
        List<ScheduleViewBean> list = new ArrayList<>();
        // The field is overwritten on each call, so afterwards it holds whatever unit was last
        // passed here; the helper calls below read the parameter directly rather than the field.
        this.weightUnit = weightUnit;

        // Row types run from 0 to 10. For example, type 2 sends the user with the body-fat status
        // labels, while types 1 and 9 send no user at all.
        switch (fatTtpe) {
            case 0:
                return ScheduleViewBeanUtil.getInstance().getweight(mContext,list,values,user, weightUnit, mContext.getResources().getStringArray(R.array.eight_weight_status));
            case 1:
                return ScheduleViewBeanUtil.getInstance().getBmi(mContext,list,values, mContext.getResources().getStringArray(R.array.eight_weight_status));
            case 2:
                return ScheduleViewBeanUtil.getInstance().getBfrlist(mContext,list,values,user, mContext.getResources().getStringArray(R.array.eight_bfr_status));
            case 3:
                return ScheduleViewBeanUtil.getInstance().getMR(mContext,list,values,user, mContext.getResources().getStringArray(R.array.eight_rom_status));
            case 4:
                return ScheduleViewBeanUtil.getInstance().getWater(mContext,list,values,user, mContext.getResources().getStringArray(R.array.eight_water_status));
            case 5:
                // Types 5 and 6 pass 0.0F as an extra argument, and type 5 is, besides type 0, the
                // only case that also receives the weight unit.
                return ScheduleViewBeanUtil.getInstance().getBm(mContext,list,values,user,0.0F,weightUnit, mContext.getResources().getStringArray(R.array.eight_water_status));
            case 6:
                return ScheduleViewBeanUtil.getInstance().getBmr(mContext,list,values,user,0.0F, mContext.getResources().getStringArray(R.array.eight_bmr_status));
            case 7:
                return ScheduleViewBeanUtil.getInstance().getproteinrate(mContext,list,values,user,  mContext.getResources().getStringArray(R.array.eight_water_status));
            case 8:
                return ScheduleViewBeanUtil.getInstance().getBodyAge(mContext,list,values,user, mContext.getResources().getStringArray(R.array.eight_bodyage_status));
            case 9:
                return ScheduleViewBeanUtil.getInstance().getVisceralfatindex(mContext,list,values, mContext.getResources().getStringArray(R.array.eight_visceralfat_status));
            case 10:
                return ScheduleViewBeanUtil.getInstance().getSubcutaneousfat(mContext,list,values,user, mContext.getResources().getStringArray(R.array.eight_Subcutaneousfat_status));
        }
        //当没有时返回为null
        return null;
    }


}
