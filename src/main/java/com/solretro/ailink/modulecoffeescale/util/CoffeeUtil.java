/*
 * Builds display data for a coffee-scale brewing screen from fixed tables and from values stored
 * through SPCoffee: pot beans with their names and drawables, per-pot default step times and
 * recipe parameters, and the ordered brewing steps for a pot. getStepByPotId ties the rest
 * together. It takes step times from getPotTimeList and picks coffee and water amounts, either
 * stored custom values or the defaults scaled by the cup setting. It converts each weight through
 * getWeightValue into the stored weight unit and formats the final wait time. Unit helpers convert
 * and format weights and temperatures by integer unit codes. Every method that loads a string or
 * drawable reads the static context set by init, so init must run first.
 */
package com.solretro.ailink.modulecoffeescale.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.bean.CoffeePotBean;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeStepBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state apart from the context field; every member is static.
 */
public class CoffeeUtil {
    /**
     * Set only by init. Any method that loads a resource dereferences it, and throws
     * NullPointerException while it is still null.
     */
    private static Context mContext;

    /**
     * Stores the given context as is; each later call replaces it, and all resource lookups use
     * the latest one.
     */
    public static void init(Context context){
        mContext = context;
    }

    /**
     * Maps pot ids 0 to 9 to a new CoffeePotBean with its name and icon, plus banner and share
     * drawables for ids 1 to 9. Any other id falls through the switch and returns null, so callers
     * must check. Each call builds a new bean.
     */
    public static CoffeePotBean getCoffeePotBeanById(int id){
        CoffeePotBean bean = null;
        switch (id){
            case 0:
                // Id 0 has no banner or share image, so both are passed as null.
                bean  = new CoffeePotBean(0,mContext.getResources().getString(R.string.coffee_pot_weighting), mContext.getResources().getDrawable(R.drawable.coffee_home_weighing_icon),null,null);
                break;
            case 1:
                bean  = new CoffeePotBean(1,mContext.getResources().getString(R.string.coffee_pot_french_press), mContext.getResources().getDrawable(R.drawable.coffee_home_frenchpress_icon),mContext.getResources().getDrawable(R.drawable.coffee_home_banner_frenchpress),mContext.getResources().getDrawable(R.drawable.coffee_share_frenchpress_icon));
                break;
            case 2:
                bean  = new CoffeePotBean(2,mContext.getResources().getString(R.string.coffee_pot_bee_house), mContext.getResources().getDrawable(R.drawable.coffee_home_beehouse_icon),mContext.getResources().getDrawable(R.drawable.coffee_home_banner_beehouse),mContext.getResources().getDrawable(R.drawable.coffee_share_beehouse_icon));
                break;
            case 3:
                bean  = new CoffeePotBean(3,mContext.getResources().getString(R.string.coffee_pot_v60), mContext.getResources().getDrawable(R.drawable.coffee_home_v60_icon),mContext.getResources().getDrawable(R.drawable.coffee_home_banner_v60),mContext.getResources().getDrawable(R.drawable.coffee_share_v60_icon));
                break;
            case 4:
                bean  = new CoffeePotBean(4,mContext.getResources().getString(R.string.coffee_pot_aero_press), mContext.getResources().getDrawable(R.drawable.coffee_home_aeropress_icon),mContext.getResources().getDrawable(R.drawable.coffee_home_banner_aeropress),mContext.getResources().getDrawable(R.drawable.coffee_share_aeropress_icon));
                break;
            case 5:
                bean  = new CoffeePotBean(5,mContext.getResources().getString(R.string.coffee_pot_bonmac), mContext.getResources().getDrawable(R.drawable.coffee_home_bonmac_icon),mContext.getResources().getDrawable(R.drawable.coffee_home_banner_bonmac),mContext.getResources().getDrawable(R.drawable.coffee_share_bonmac_icon));
                break;
            case 6:
                bean  = new CoffeePotBean(6,mContext.getResources().getString(R.string.coffee_pot_kalita), mContext.getResources().getDrawable(R.drawable.coffee_home_kalita_icon),mContext.getResources().getDrawable(R.drawable.coffee_home_banner_kalita),mContext.getResources().getDrawable(R.drawable.coffee_share_kalita_icon));
                break;
            case 7:
                bean  = new CoffeePotBean(7,mContext.getResources().getString(R.string.coffee_pot_moka), mContext.getResources().getDrawable(R.drawable.coffee_home_mokapot_icon),mContext.getResources().getDrawable(R.drawable.coffee_home_banner_mokapot),mContext.getResources().getDrawable(R.drawable.coffee_share_mokapot_icon));
                break;
            case 8:
                bean  = new CoffeePotBean(8,mContext.getResources().getString(R.string.coffee_pot_siphone), mContext.getResources().getDrawable(R.drawable.coffee_home_siphone),mContext.getResources().getDrawable(R.drawable.coffee_home_banner_siphon),mContext.getResources().getDrawable(R.drawable.coffee_share_siphone));
                break;
            case 9:
                bean  = new CoffeePotBean(9,mContext.getResources().getString(R.string.coffee_pot_chemex), mContext.getResources().getDrawable(R.drawable.coffee_home_chemex_icon),mContext.getResources().getDrawable(R.drawable.coffee_home_banner_chemex),mContext.getResources().getDrawable(R.drawable.coffee_share_chemex_icon));
                break;
        }
        return bean;
    }


    /**
     * Returns a new list of all ten pots in display order, which is not id order: 0, 1, 9, 2, 3,
     * 5, 6, 4, 7, 8. A position in this list is therefore not the pot id; use the id stored in
     * each bean.
     */
    public static List<CoffeePotBean> getPotList(){
        // Filled by an instance initializer of an anonymous ArrayList subclass, so the returned
        // object is that subclass rather than a plain ArrayList.
        List<CoffeePotBean> mList = new ArrayList<CoffeePotBean>(){
            {
                add(getCoffeePotBeanById(0));//电子秤
                add(getCoffeePotBeanById(1));//法压壶
                add(getCoffeePotBeanById(9));//Chemex
                add(getCoffeePotBeanById(2));//蜂巢壶
                add(getCoffeePotBeanById(3));//v60
                add(getCoffeePotBeanById(5));//梯形壶
                add(getCoffeePotBeanById(6));//卡哇咿
                add(getCoffeePotBeanById(4));//爱乐压
                add(getCoffeePotBeanById(7));//摩卡壶
                add(getCoffeePotBeanById(8));//虹吸壶

            }
        };
        return mList;
    }


    /**
     * Returns the built-in step durations for a pot as mm:ss strings, in the order getStepByPotId
     * reads them, or null for pot 0 and any id outside 1 to 9. The entry count differs by pot,
     * from 4 for pot 7 to 8 for pot 4, and must cover every index getStepByPotId reads for that
     * pot.
     */
    public static List<String> getDefaultPotTimeByPotId(int potId){
        List<String> mList = null;
        switch (potId) {
            //法压
            case 1:
                // Five entries, read as indices 0 to 4. The last one, 03:00, is also turned into
                // the wait text.
                mList = new ArrayList<String>() {
                    {
                        add("00:30");
                        add("00:15");
                        add("00:15");
                        add("00:40");
                        add("03:00");
                    }
                };
                break;
            //蜂窝
            case 2:
                mList = new ArrayList<String>() {
                    {
                        add("00:15");
                        add("00:15");
                        add("00:30");
                        add("00:30");
                        add("01:00");
                    }
                };
                break;

            //v60
            case 3:
                // Six entries, indices 0 to 5, one more than pots 1 and 2 because V60 has a second
                // pour and wait.
                mList = new ArrayList<String>() {
                    {
                        add("00:10");
                        add("00:20");
                        add("00:10");
                        add("00:20");
                        add("00:40");
                        add("00:15");
                    }
                };
                break;
            //爱乐压
            case 4:
                // Eight entries, indices 0 to 7; this pot has no formatted final wait.
                mList = new ArrayList<String>() {
                    {
                        add("00:10");
                        add("00:10");
                        add("00:15");
                        add("00:30");
                        add("00:10");
                        add("00:10");
                        add("00:30");
                        add("00:30");
                    }
                };
                break;
            //梯形壶
            case 5:
                mList = new ArrayList<String>() {
                    {
                        add("00:10");
                        add("00:10");
                        add("00:15");
                        add("00:10");
                        add("00:15");
                        add("00:30");
                        add("00:40");
                    }
                };
                break;
            //卡哇咿
            case 6:
                mList = new ArrayList<String>() {
                    {
                        add("00:10");
                        add("00:10");
                        add("00:15");
                        add("00:10");
                        add("00:15");
                        add("00:30");
                        add("00:40");
                    }
                };
                break;
            //moka 壶
            case 7:
                // Four entries, the fewest of any pot.
                mList = new ArrayList<String>() {
                    {
                        add("00:10");
                        add("00:10");
                        add("04:00");
                        add("00:30");
                    }
                };
                break;
            //虹吸
            case 8:
                // Seven entries, indices 0 to 6.
                mList = new ArrayList<String>() {
                    {
                        add("00:10");
                        add("00:10");
                        add("02:00");
                        add("00:10");
                        add("00:10");
                        add("00:50");
                        add("02:00");
                    }
                };
                break;
            //Chemex
            case 9:
                mList = new ArrayList<String>() {
                    {
                        add("00:10");
                        add("00:10");
                        add("00:15");
                        add("00:10");
                        add("00:15");
                        add("00:30");
                        add("01:00");
                    }
                };
                break;
            // Leaves mList null, which getPotTimeList passes on and getStepByPotId turns into a
            // null step list.
            default:
        }
        return mList;
    }


    /**
     * Builds the ordered step list for a pot. It returns null when no time list is found, or for
     * an id with no case. Example, pot 1 with cup 1: coffee 30*2 = 60, water 360*2 = 720, first
     * pour 120, remaining water 600.
     */
    public static List<CoffeeStepBean> getStepByPotId(int potId){
        // Stored times take precedence over defaults. A stored list shorter than the highest index
        // a case reads makes timeList.get throw IndexOutOfBoundsException.
        List<String> timeList = getPotTimeList(potId);
        // Checked before any setting is read, so a missing time list ends the call early.
        if(timeList ==null){
            return null;
        }
        // A value of 4 selects the stored custom amounts. Any other value scales the defaults by
        // cup+1, so 0 keeps them as they are and 2 triples them.
        int cup = SPCoffee.getCurCup();
        float coffeeParam =0;
        float waterParam = 0;
        if(cup==4){
            // Custom values are read per pot and used without the cup multiplier.
            coffeeParam = SPCoffee.getCustomParamCoffee(potId);
            waterParam = SPCoffee.getCustomParamWater(potId);
        }else {
            // Example: pot 3 with cup 2 gives 15*3 = 45 coffee and 255*3 = 765 water.
            coffeeParam = getDefaultParamCoffeeByPotId(potId)*(cup+1);
            waterParam =getDefaultParamWaterByPotId(potId)*(cup+1);
        }

        // The fourth CoffeeStepBean argument is a step type from 0 to 7. Steps without a time pass
        // only three arguments. Weighted steps add a weight, converted by getWeightValue from unit
        // 5 into the stored weight unit, and that unit code.
        List<CoffeeStepBean> stepList = new ArrayList<>();
        switch (potId){
            case 1:
                //法压
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_ready_equip),mContext.getString(R.string.coffee_step_equip_list),null));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_equip_put_scale),mContext.getString(R.string.coffee_step_convenient),null));
                // The scale step shows the whole dose, coffeeParam, and carries no time.
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_scale),mContext.getString(R.string.coffee_step_add_coffee_to_pot),null,6,getWeightValue(coffeeParam,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                // The first pour is twice the coffee weight; one default cup gives 30*2 = 60.
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_add_water),mContext.getString(R.string.coffee_step_add_water_slow),timeList.get(0),0,getWeightValue(coffeeParam*2,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_stir),mContext.getString(R.string.coffee_step_stir_coffee),timeList.get(1),1));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),mContext.getString(R.string.coffee_step_wait_coffee),timeList.get(2),2));
                // The remainder makes the two pours add up to waterParam: 360 - 60 = 300 for one
                // default cup. It goes negative if custom water is below twice the custom coffee.
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_add_left_water),mContext.getString(R.string.coffee_step_add_water_spiral),timeList.get(3),3,getWeightValue(waterParam-coffeeParam*2,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                // The last time entry drives a wait step whose text spells out the duration.
                String time = timeList.get(4);

                // Splits mm:ss and drops any part that is exactly "00". parseInt strips leading
                // zeros, so "03:00" gives "3" plus the minute string and an empty seconds part.
                String min = time.split(":")[0].equals("00")?"":Integer.parseInt(time.split(":")[0])+ mContext.getResources().getString(R.string.coffee_minute);
                String sec = time.split(":")[1].equals("00")?"":Integer.parseInt(time.split(":")[1])+ mContext.getResources().getString(R.string.coffee_second);

                // For a time such as "00:40" this is just "40" plus the second string.
                String time1Time = min+sec;
                // The spelled-out duration goes into the wait format string through String.format,
                // while the raw mm:ss string stays in the time field.
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),String.format(mContext.getString(R.string.coffee_step_coffee_wait), time1Time),time,2));
                break;
            // Same sequence and time count as pot 1, but the scale step uses the
            // coffee_step_add_coffee_to_paper text.
            case 2:
                //蜂窝
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_ready_equip),mContext.getString(R.string.coffee_step_equip_list),null));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_equip_put_scale),mContext.getString(R.string.coffee_step_convenient),null));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_scale),mContext.getString(R.string.coffee_step_add_coffee_to_paper),null,6,getWeightValue(coffeeParam,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_add_water),mContext.getString(R.string.coffee_step_add_water_slow),timeList.get(0),0,getWeightValue(coffeeParam*2,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_stir),mContext.getString(R.string.coffee_step_stir_coffee),timeList.get(1),1));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),mContext.getString(R.string.coffee_step_wait_coffee),timeList.get(2),2));

                // One default cup: 255 - 2*15 = 225.
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_add_left_water),mContext.getString(R.string.coffee_step_add_water_spiral),timeList.get(3),3,getWeightValue(waterParam-coffeeParam*2,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                String time2 = timeList.get(4);

                // The default "01:00" gives "1" plus the minute string and no seconds part.
                String min2 = time2.split(":")[0].equals("00")?"":Integer.parseInt(time2.split(":")[0])+ mContext.getResources().getString(R.string.coffee_minute);
                String sec2 = time2.split(":")[1].equals("00")?"":Integer.parseInt(time2.split(":")[1])+ mContext.getResources().getString(R.string.coffee_second);

                String time2Time = min2+sec2;
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),String.format(mContext.getString(R.string.coffee_step_coffee_wait), time2Time),time2,2));
                break;
            // Two equal pours of coffeeParam*2, each followed by a wait, then the remainder. There
            // is no stir step, unlike pots 1 and 2.
            case 3:
                //v60
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_ready_equip),mContext.getString(R.string.coffee_step_equip_list),null));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_equip_put_scale),mContext.getString(R.string.coffee_step_convenient),null));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_scale),mContext.getString(R.string.coffee_step_add_coffee_to_paper),null,6,getWeightValue(coffeeParam,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_add_water),mContext.getString(R.string.coffee_step_add_water_slow),timeList.get(0),0,getWeightValue(coffeeParam*2,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),mContext.getString(R.string.coffee_step_wait_coffee),timeList.get(1),2));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_add_water),mContext.getString(R.string.coffee_step_add_water_slow),timeList.get(2),0,getWeightValue(coffeeParam*2,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),mContext.getString(R.string.coffee_step_wait_water),timeList.get(3),2));
                // The top-up is the water left after both pours of coffeeParam*2, so the three
                // pours add up to waterParam: 255 - 2*30 = 195 for one V60 cup.
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_add_left_water),mContext.getString(R.string.coffee_step_add_water_spiral),timeList.get(4),3,getWeightValue(waterParam-coffeeParam*4,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                // Index 5, so a stored V60 list needs at least six entries.
                String time3 = timeList.get(5);

                // The default "00:15" gives an empty minute part and "15" plus the second string.
                String min3 = time3.split(":")[0].equals("00")?"":Integer.parseInt(time3.split(":")[0])+ mContext.getResources().getString(R.string.coffee_minute);
                String sec3 = time3.split(":")[1].equals("00")?"":Integer.parseInt(time3.split(":")[1])+ mContext.getResources().getString(R.string.coffee_second);

                String timeLeft = min3+sec3;
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),String.format(mContext.getString(R.string.coffee_step_coffee_wait), timeLeft),time3,2));
                break;
            // Eight timed steps reading indices 0 to 7, and no formatted final wait. Types 4 and 5
            // appear only in this case.
            case 4:
                //爱乐压
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_ready_equip),mContext.getString(R.string.coffee_step_equip_list),null));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_equip_put_scale),mContext.getString(R.string.coffee_step_convenient),null));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_scale),mContext.getString(R.string.coffee_step_add_coffee_to_paper),null,6,getWeightValue(coffeeParam,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_add_water),mContext.getString(R.string.coffee_step_add_water_slow),timeList.get(0),0,getWeightValue(coffeeParam*2,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_stir),mContext.getString(R.string.coffee_step_stir_coffee),timeList.get(1),1));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),mContext.getString(R.string.coffee_step_wait_coffee),timeList.get(2),2));
                // One default cup: 240 - 2*15 = 210. This step uses the add_water title, where
                // other pots use add_left_water for the remainder.
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_add_water),mContext.getString(R.string.coffee_step_add_water_spiral),timeList.get(3),3,getWeightValue(waterParam-coffeeParam*2,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),mContext.getString(R.string.coffee_step_wait_water),timeList.get(4),2));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_aero_cover_filter),mContext.getString(R.string.coffee_step_aero_overwhelm_aero_press),timeList.get(5),4));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),mContext.getString(R.string.coffee_step_aero_powder_penetration),timeList.get(6),2));
                // Index 7 makes eight entries the minimum for a stored list.
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_aero_filter_press),mContext.getString(R.string.coffee_step_aero_push_down),timeList.get(7),5));
                break;
            // Three pours of 2x, 2x, then waterParam minus 4x coffee. One default cup gives 30, 30
            // and 255 - 60 = 195.
            case 5:
                //梯形
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_ready_equip),mContext.getString(R.string.coffee_step_equip_list),null));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_equip_put_scale),mContext.getString(R.string.coffee_step_convenient),null));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_scale),mContext.getString(R.string.coffee_step_add_coffee_to_paper),null,6,getWeightValue(coffeeParam,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_add_water),mContext.getString(R.string.coffee_step_add_water_slow),timeList.get(0),0,getWeightValue(coffeeParam*2,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_stir),mContext.getString(R.string.coffee_step_stir_coffee),timeList.get(1),1));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),mContext.getString(R.string.coffee_step_wait_coffee),timeList.get(2),2));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_add_water),mContext.getString(R.string.coffee_step_add_water_slow),timeList.get(3),0,getWeightValue(coffeeParam*2,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),mContext.getString(R.string.coffee_step_wait_water),timeList.get(4),2));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_add_left_water),mContext.getString(R.string.coffee_step_add_water_spiral),timeList.get(5),3,getWeightValue(waterParam-coffeeParam*4,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                // Index 6, so seven entries are required.
                String time4 = timeList.get(6);

                // The default "00:40" gives "40" plus the second string.
                String min4 = time4.split(":")[0].equals("00")?"":Integer.parseInt(time4.split(":")[0])+ mContext.getResources().getString(R.string.coffee_minute);
                String sec4 = time4.split(":")[1].equals("00")?"":Integer.parseInt(time4.split(":")[1])+ mContext.getResources().getString(R.string.coffee_second);

                String time4Time = min4+sec4;
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),String.format(mContext.getString(R.string.coffee_step_coffee_wait), time4Time),time4,2));
                break;
            // Same sequence and time count as pot 5. The defaults 15 and 250 give pours of 30, 30
            // and 250 - 60 = 190.
            case 6:
                //卡哇伊
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_ready_equip),mContext.getString(R.string.coffee_step_equip_list),null));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_equip_put_scale),mContext.getString(R.string.coffee_step_convenient),null));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_scale),mContext.getString(R.string.coffee_step_add_coffee_to_paper),null,6,getWeightValue(coffeeParam,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_add_water),mContext.getString(R.string.coffee_step_add_water_slow),timeList.get(0),0,getWeightValue(coffeeParam*2,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_stir),mContext.getString(R.string.coffee_step_stir_coffee),timeList.get(1),1));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),mContext.getString(R.string.coffee_step_wait_coffee),timeList.get(2),2));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_add_water),mContext.getString(R.string.coffee_step_add_water_slow),timeList.get(3),0,getWeightValue(coffeeParam*2,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),mContext.getString(R.string.coffee_step_wait_water),timeList.get(4),2));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_add_left_water),mContext.getString(R.string.coffee_step_add_water_spiral),timeList.get(5),3,getWeightValue(waterParam-coffeeParam*4,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                // Index 6 again requires seven entries.
                String time5 = timeList.get(6);

                String min5 = time5.split(":")[0].equals("00")?"":Integer.parseInt(time5.split(":")[0])+ mContext.getResources().getString(R.string.coffee_minute);
                String sec5 = time5.split(":")[1].equals("00")?"":Integer.parseInt(time5.split(":")[1])+ mContext.getResources().getString(R.string.coffee_second);

                String time5Time = min5+sec5;
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),String.format(mContext.getString(R.string.coffee_step_coffee_wait), time5Time),time5,2));
                break;
            // Water is not split into pours: the water step carries the whole waterParam, and the
            // timed steps read only indices 0 to 3.
            case 7:
                //摩卡壶
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_ready_equip),mContext.getString(R.string.coffee_step_equip_list),null));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_equip_put_scale),mContext.getString(R.string.coffee_step_convenient),null));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_scale),mContext.getString(R.string.coffee_step_add_coffee_to_moka),null,6,getWeightValue(coffeeParam,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                // One default cup pours 216 in a single type-3 step.
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_add_water),mContext.getString(R.string.coffee_step_moka_unscrew),timeList.get(0),3,getWeightValue(waterParam,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_moka_assemble),mContext.getString(R.string.coffee_step_moka_assemble_upper),timeList.get(1), 2));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_moka_cooking),mContext.getString(R.string.coffee_step_moka_liquid),timeList.get(2), 2));
                // Reads the last of the four time entries.
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_moka_cd),mContext.getString(R.string.coffee_step_moka_turning_off),timeList.get(3), 2));

                break;
            // The scale step comes before the put-on-scale step, the only case with that order.
            // The coffee dose appears twice, once when weighed and again in the type-7 powder
            // step. Seven timed steps read indices 0 to 6.
            case 8:
                //虹吸
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_ready_equip),mContext.getString(R.string.coffee_step_equip_list),null));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_scale),mContext.getString(R.string.coffee_step_add_coffee_to_siphone),null,6,getWeightValue(coffeeParam,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_equip_put_scale),mContext.getString(R.string.coffee_step_convenient), null));
                // The full waterParam in one step, 300 for one default cup.
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_add_water),mContext.getString(R.string.coffee_step_siphone_add_water_to_low),timeList.get(0),3,getWeightValue(waterParam,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_siphone_assemble),mContext.getString(R.string.coffee_step_siphone_insert_upper),timeList.get(1),2));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),mContext.getString(R.string.coffee_step_siphone_wait_water_upper),timeList.get(2),2));
                // Type 7 is used only here, and it repeats the coffeeParam weight.
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_siphone_add_coffee_powder),mContext.getString(R.string.coffee_step_siphone_put_coffee_upper),timeList.get(3),7,getWeightValue(coffeeParam,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_stir),mContext.getString(R.string.coffee_step_stir_coffee),timeList.get(4),1));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_siphone_cook),mContext.getString(R.string.coffee_step_siphone_turning_off),timeList.get(5),2));
                // Index 6 requires seven entries.
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),mContext.getString(R.string.coffee_step_siphone_upper_to_low),timeList.get(6),2));

                break;
            // Same three-pour pattern as pots 5 and 6. The defaults 25 and 350 give pours of 50,
            // 50 and 350 - 100 = 250.
            case 9:
                //Chemex
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_ready_equip),mContext.getString(R.string.coffee_step_equip_list),null));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_equip_put_scale),mContext.getString(R.string.coffee_step_convenient),null));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_scale),mContext.getString(R.string.coffee_step_add_coffee_to_paper),null,6,getWeightValue(coffeeParam,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_add_water),mContext.getString(R.string.coffee_step_add_water_slow),timeList.get(0),0,getWeightValue(coffeeParam*2,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_stir),mContext.getString(R.string.coffee_step_stir_coffee),timeList.get(1),1));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),mContext.getString(R.string.coffee_step_wait_coffee),timeList.get(2),2));
                // The second pour uses the spiral text, but keeps type 0 and the same amount as
                // the first pour.
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_add_water),mContext.getString(R.string.coffee_step_add_water_spiral),timeList.get(3),0,getWeightValue(coffeeParam*2,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),mContext.getString(R.string.coffee_step_wait_water),timeList.get(4),2));
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_add_left_water),mContext.getString(R.string.coffee_step_add_water_spiral),timeList.get(5),3,getWeightValue(waterParam-coffeeParam*4,5,SPCoffee.getWeightUnit()),SPCoffee.getWeightUnit()));
                String time6 = timeList.get(6);

                // The default "01:00" gives "1" plus the minute string.
                String min6 = time6.split(":")[0].equals("00")?"":Integer.parseInt(time6.split(":")[0])+ mContext.getResources().getString(R.string.coffee_minute);
                String sec6 = time6.split(":")[1].equals("00")?"":Integer.parseInt(time6.split(":")[1])+ mContext.getResources().getString(R.string.coffee_second);

                String time6Time = min6+sec6;
                stepList.add(new CoffeeStepBean(mContext.getString(R.string.coffee_step_wait),String.format(mContext.getString(R.string.coffee_step_coffee_wait), time6Time),time6,2));
                break;
            default:
                // Ids without a case, including 0, return null even when a time list was found.
                return null;
        }

        return stepList;
    }

    /*判断冲煮动画*/
    public static Drawable getBrewImgByType(int type){

        // Maps a step type to its drawable. Types 2, 6 and 7 share one image, while 0, 1, 3, 4 and
        // 5 each have their own, and any other value returns null. The icon suffixes do not follow
        // the type numbers: type 1 gets icon4 and type 3 gets icon2. The handled values are the
        // same 0 to 7 used as step types in getStepByPotId.
        Drawable resId = null;
        switch (type){
            case 0:
                resId = mContext.getResources().getDrawable(R.drawable.coffee_blunt_boiled_state_icon1);
                break;
            case 1:
                resId = mContext.getResources().getDrawable(R.drawable.coffee_blunt_boiled_state_icon4);
                break;
            case 2:
            case 7:
            case 6:
                resId = mContext.getResources().getDrawable(R.drawable.coffee_blunt_boiled_state_icon3);
                break;
            case 3:
                resId = mContext.getResources().getDrawable(R.drawable.coffee_blunt_boiled_state_icon2);
                break;
            case 4:
                resId = mContext.getResources().getDrawable(R.drawable.coffee_blunt_boiled_state_icon5);
                break;
            case 5:
                resId = mContext.getResources().getDrawable(R.drawable.coffee_blunt_boiled_state_icon6);
                break;
        }
        return resId;
    }

    /**
     * Converts a weight between unit codes and appends the unit label. Target unit 5 is rounded to
     * a whole number; any other target keeps two decimals. Example: 30 from unit 5 to unit 3 is
     * 30*0.03527 = 1.0581, shown as "1.06oz"; 14.6 into unit 5 gives "15g".
     */
    public static String getWeightStr(float value,int fromUnit,int toUnit) {
        String s = "";
        if(toUnit == 5){
            // Math.round on a float returns an int, so the text has no decimal point.
            s = Math.round(getWeightValue(value, fromUnit, toUnit)) + getWeightUnitStr(toUnit);
        }else{
            s = getPreFloat(getWeightValue(value, fromUnit, toUnit),2) + getWeightUnitStr(toUnit);
        }
        return s;
    }

    /**
     * Same conversion and rounding as getWeightStr, but returns only the number without a label.
     */
    public static String getWeightValueStr(float value,int fromUnit,int toUnit) {
        String s = "";
        if(toUnit == 5){
            s = Math.round(getWeightValue(value, fromUnit, toUnit)) + "";
        }else{
            // getPreFloat returns a float, so trailing zeros are dropped: 1.5 prints as "1.5", not
            // "1.50".
            s = getPreFloat(getWeightValue(value, fromUnit, toUnit),2) + "";
        }
        return s;
    }

    /**
     * Temperature text with its label. Example: 94 from unit 0 to unit 1 gives "201.2℉".
     */
    public static String getTempStr(float value,int fromUnit,int toUnit) {
        String s = "";
        s = getTempValueStr(value, fromUnit, toUnit) + getTempUnitStr(toUnit);
        return s;
    }

    /**
     * Prints whole results without decimals and rounds other results half up to one place.
     * Example: 94 into unit 0 stays 94 and prints "94"; into unit 1 it becomes 201.2 and prints
     * "201.2".
     */
    public static String getTempValueStr(float value,int fromUnit,int toUnit) {
        String s = "";
        // getTempValue has no side effects, so calling it up to three times gives the same value
        // each time.
        if(getTempValue(value, fromUnit, toUnit)%1==0){
            s = Math.round(getTempValue(value, fromUnit, toUnit)) + "";
        }else{
            // A value that rounds to a whole number, such as 100.04, still takes this branch and
            // prints "100.0".
            s = getPreFloat(getTempValue(value, fromUnit, toUnit)) + "";
        }
        return s;
    }

    /**
     * Shorthand for rounding to one decimal place.
     */
    public static float getPreFloat(float value){
        return getPreFloat(value,1);
    }

    /**
     * Rounds half up to preNum decimals and parses the result back into a float. new
     * BigDecimal(float) uses the float's exact binary value, so 2.675f, stored as 2.67499995...,
     * becomes 2.67.
     */
    public static float getPreFloat(float value,int preNum){
        return  Float.parseFloat(new BigDecimal(value).setScale(preNum,BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * Same rounding as getPreFloat, but it returns the BigDecimal text, which keeps trailing
     * zeros: 1.5 with two places gives "1.50".
     */
    public static String getPreFloatStr(float value,int preNum){
        return new BigDecimal(value).setScale(preNum,BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Label for a weight unit code: 5 gives "g", 3 gives "oz", and any other code gives an empty
     * string.
     */
    public static String getWeightUnitStr(int unit){
        String unitStr= "";
        switch (unit){
            case 5:
                unitStr = "g";
                break;
            case 3:
                unitStr = "oz";
                break;
        }
        return unitStr;
    }

    /**
     * Label for a temperature code: 0 gives ℃, 1 gives ℉, and any other code gives an empty
     * string.
     */
    public static String getTempUnitStr(int unit){
        String unitStr= "";
        switch (unit){
            case 0:
                unitStr = "℃";
                break;
            case 1:
                unitStr = "℉";
                break;
        }
        return unitStr;
    }

    /**
     * Converts in two stages, first from fromUnit into the unscaled base, then from that base into
     * toUnit. Code 0 stands for 1000 base units, code 3 is the base times 0.03527, and any other
     * code, 5 included, passes through unchanged. Example: 2 from code 0 to code 3 becomes 2*1000
     * = 2000, then 2000*0.03527 = 70.54.
     */
    public static float getWeightValue(float value,int fromUnit,int toUnit){
        float param = 0.03527f;
        switch (fromUnit){
            case 0:
                value = value*1000;
                break;
            case 3:
                // Dividing by the same factor reverses the forward step, so converting from code 3
                // to code 5 and back returns the input, up to float rounding.
                value = value/param;
                break;
        }

        switch (toUnit){
            case 0:
                value = value/1000;
                break;
            case 3:
                value = value*param;
                break;
        }
        return  value;
    }

    /**
     * Uses the same two-stage scheme for temperature, through code 0. Code 1 uses the Fahrenheit
     * formula and other codes pass through unchanged. Example: 212 from code 1 to code 0 is
     * (212-32)/1.8 = 100.
     */
    public static float getTempValue(float value,int fromUnit,int toUnit){
        switch (fromUnit){
            case 0:
                break;
            case 1:
                value =(value-32)/1.8f;
                break;
        }

        switch (toUnit){
            case 0:
                break;
            case 1:
                value =1.8f*value+32;
                break;
        }
        return  value;
    }

    /**
     * Stored per-pot times win. The built-in defaults apply only when nothing is stored, and null
     * is returned when neither exists. A stored list is returned as SPCoffee gives it, without
     * checking its length.
     */
    public static  List<String> getPotTimeList(int potId){
        List<String> timeList = SPCoffee.getPotTime(potId);
        if (timeList==null){
            timeList = getDefaultPotTimeByPotId(potId);
            if (timeList==null){
                return null;
            }
        }
        return timeList;
    }


    /**
     * Picks one of five battery icons in steps of 20: up to 20 gives level 1, 21 to 40 gives level
     * 2, and so on. Values above 100 reuse level 5 and negative values get level 1. Example: 55
     * gives level 3.
     */
    public static Drawable getBatteryImg(int battery){
        Drawable resId = null;

        if(battery<=20){
            resId = mContext.getResources().getDrawable(R.drawable.coffee_electricity_1);
        }else if (battery<=40){
            resId = mContext.getResources().getDrawable(R.drawable.coffee_electricity_2);
        }else if (battery<=60){
            resId = mContext.getResources().getDrawable(R.drawable.coffee_electricity_3);
        }else if (battery<=80){
            resId = mContext.getResources().getDrawable(R.drawable.coffee_electricity_4);
        }else if (battery<=100){
            resId = mContext.getResources().getDrawable(R.drawable.coffee_electricity_5);
        }else {
            resId = mContext.getResources().getDrawable(R.drawable.coffee_electricity_5);
        }

        return resId;
    }

    /**
     * Default coffee dose per pot, before the cup multiplier. Ids without a case, including 0, get
     * 50.
     */
    public static int getDefaultParamCoffeeByPotId(int potId){
        int param =50;
        switch (potId){
            case 1:
                param =30;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                param =15;
                break;
            case 7:
                param =18;
                break;
            case 8:
                param =20;
                break;
            case 9:
                param =25;
                break;
        }
        return param;
    }

    /**
     * Returns the same value for every pot and ignores the id.
     */
    public static int getDefaultParamGrindByPotId(int potId){
        return 5;
    }

    /**
     * Default ratio per pot, 10 for ids without a case. For pots 1 to 5 and 7 to 9 it equals
     * default water divided by default coffee, e.g. 360/30 = 12 for pot 1 and 216/18 = 12 for pot
     * 7.
     */
    public static int getDefaultParamPropByPotId(int potId){
        int param =10;
        switch (potId){
            case 1:
                param =12;
                break;
            case 2:
            case 3:
                param =17;
                break;
            case 4:
                param =16;
                break;
            case 5:
            case 6:
                param =17;
                break;
            case 7:
                param =12;
                break;
            case 8:
                param =15;
                break;
            case 9:
                param =14;
                break;
        }
        return param;
    }

    /**
     * Returns a fixed 94 for every pot and ignores the id.
     */
    public static int getDefaultParamTempByPotId(int potId){
        return 94;
    }

    /**
     * Default water per pot, before the cup multiplier. Pot 1 and ids without a case get 360.
     */
    public static int getDefaultParamWaterByPotId(int potId){
        int param =360;
        switch (potId){
            case 2:
            case 3:
                param =255;
                break;
            case 4:
                param =240;
                break;
            case 5:
                param =255;
                break;
            case 6:
                param =250;
                break;
            case 7:
                param =216;
                break;
            case 8:
                param =300;
                break;
            case 9:
                param =350;
                break;
        }
        return param;
    }
}
