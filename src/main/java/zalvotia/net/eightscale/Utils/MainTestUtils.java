/*
 * Turns one stored EightBodyFatRecord into the list of rows the main page shows. getList fills
 * four fixed rows and an optional heart-rate row. Each cell goes through value(), which needs the
 * context and typeface that getList stores in fields first, and through standard(), which asks
 * ScheduleViewBeanUtil for the coloured bands of that index and turns any failure or empty answer
 * into no bands. Masses are compared in kg via kg() while their text stays in the record's unit.
 * The instance keeps state from the last getList call, so one instance should not serve two calls
 * at once.
 */
package zalvotia.net.eightscale.Utils;

import zalvotia.net.eightscale.Adapter.MainAdapter;
import zalvotia.net.eightscale.Adapter.MainBean;
import zalvotia.net.eightscale.R;

import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;

import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.bodyfatView.ScheduleViewBean;
import com.normevik.modulebase.utils.ScheduleViewBeanUtil;
import com.normevik.modulebase.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Builds the result rows of the main page (MainAdapter) from one record: weight/BMI/body fat,
 * fat and muscle with their five body parts, the other indexes and the heart rate. A value the
 * record lacks shows "--" with no standard bar.
 */
public class MainTestUtils {
    /**
     * Placeholder for a missing value, also used by part().
     */
    private static final String NO_DATA = "--";
    private Context context;
    private Typeface typeface;

    public List<MainBean> getList(Context context, User user, Typeface typeface, EightBodyFatRecord record) {
        // Stored for value(), which has no context parameter; both must be set before any cell is
        // built.
        this.context = context;
        this.typeface = typeface;
        ScheduleViewBeanUtil util = ScheduleViewBeanUtil.getInstance();
        int unit = record.getWeightUnit();
        String unitStr = UnitUtil.weightUnitToString(unit);
        // The weight converted once to kg; the bands of weight, fat mass, muscle mass, bone mass
        // and BMR are computed against it, while the displayed text keeps the scale's unit.
        float weightKg = UnitUtil.getKg(record.getWeight(), unit);
        // Status name arrays are loaded once and shared: weightStatus for weight and BMI,
        // bfrStatus for body fat and fat mass, romStatus for all muscle values, waterStatus for
        // water, bone mass and protein.
        String[] weightStatus = context.getResources().getStringArray(R.array.eight_weight_status);
        String[] bfrStatus = context.getResources().getStringArray(R.array.eight_bfr_status);
        String[] romStatus = context.getResources().getStringArray(R.array.eight_rom_status);
        String[] waterStatus = context.getResources().getStringArray(R.array.eight_water_status);
        List<MainBean> list = new ArrayList<>();

        MainBean weight = new MainBean();
        weight.setType(MainAdapter.WEIGHT);
        weight.setTypeName(context.getString(R.string.eight_main_body_title));
        // The weight cell compares weightKg with the bands but shows record.getWeight() with
        // unitStr, so the bar position and the label can be in different units.
        setL(weight, value(record.getWeight(), unitStr, R.string.eight_body_fat_scale_weight, weightKg,
                standard(() -> util.getweight(context, new ArrayList<>(), null, user, unit, weightStatus))));
        weight.setTipL(context.getString(R.string.eight_main_weight_tip));
        // BMI, body fat and the other percentages are unit-free, so the raw value serves as both
        // text and comparison value.
        setC(weight, value(record.getBmi(), "", R.string.eight_body_fat_scale_bmi_title, record.getBmi(),
                standard(() -> util.getBmi(context, new ArrayList<>(), null, weightStatus))));
        weight.setTipC(context.getString(R.string.eight_main_bmi_tip));
        setR(weight, value(record.getBfr(), "%", R.string.eight_body_fat_scale_bfr_title, record.getBfr(),
                standard(() -> util.getBfrlist(context, new ArrayList<>(), null, user, bfrStatus))));
        weight.setTipR(context.getString(R.string.eight_main_bfr_tip));
        list.add(weight);

        MainBean fat = new MainBean();
        fat.setType(MainAdapter.FAT);
        fat.setTypeName(context.getString(R.string.eight_main_fat_title));
        // kg() returns null for an unparseable mass, which makes the cell show "--" even though
        // the record has a text.
        setL(fat, value(record.getFatMass(), unitStr, R.string.eight_main_fat_mass, kg(record.getFatMass(), unit),
                standard(() -> util.getfatmass(context, new ArrayList<>(), user, weightKg, unit, bfrStatus))));
        fat.setTipL(context.getString(R.string.eight_main_fat_mass_tip));
        setR(fat, value(record.getSfr(), "%", R.string.eight_main_sfr, record.getSfr(),
                standard(() -> util.getSubcutaneousfat(context, new ArrayList<>(), null, user,
                        context.getResources().getStringArray(R.array.eight_Subcutaneousfat_status)))));
        fat.setTipR(context.getString(R.string.eight_main_sfr_tip));
        fat.setNametitle(context.getString(R.string.eight_main_fat_distributed));
        // Body-part masses are shown as text only, with no bands and no colour.
        fat.setValuelt(part(record.getFatMassLeftTop(), unitStr));
        fat.setValuelb(part(record.getFatMassLeftBottom(), unitStr));
        fat.setValuert(part(record.getFatMassRightTop(), unitStr));
        fat.setValuerb(part(record.getFatMassRightBottom(), unitStr));
        fat.setValuebody(part(record.getFatMassBody(), unitStr));
        list.add(fat);

        MainBean muscle = new MainBean();
        muscle.setType(MainAdapter.MUSCLE);
        muscle.setTypeName(context.getString(R.string.eight_main_muscle_title));
        setL(muscle, value(record.getMusleMass(), unitStr, R.string.eight_main_muscle_mass, kg(record.getMusleMass(), unit),
                standard(() -> util.getmusclemass(context, new ArrayList<>(), user, weightKg, unit, romStatus))));
        muscle.setTipL(context.getString(R.string.eight_main_muscle_mass_tip));
        setC(muscle, value(record.getRom(), "%", R.string.eight_main_rom, record.getRom(),
                standard(() -> util.getMR(context, new ArrayList<>(), null, user, romStatus))));
        muscle.setTipC(context.getString(R.string.eight_main_rom_tip));
        setR(muscle, value(record.getMusleMassLimbs(), "", R.string.eight_main_limbs, record.getMusleMassLimbs(),
                standard(() -> util.getLimbMuscleIndex(context, new ArrayList<>(), user, romStatus))));
        muscle.setTipR(context.getString(R.string.eight_main_limbs_tip));
        muscle.setNametitle(context.getString(R.string.eight_main_muscle_distributed));
        muscle.setValuelt(part(record.getMusleMassLeftTop(), unitStr));
        muscle.setValuelb(part(record.getMusleMassLeftBottom(), unitStr));
        muscle.setValuert(part(record.getMusleMassRightTop(), unitStr));
        muscle.setValuerb(part(record.getMusleMassRightBottom(), unitStr));
        muscle.setValuebody(part(record.getMusleMassBody(), unitStr));
        list.add(muscle);

        MainBean other = new MainBean();
        other.setType(MainAdapter.OTHER);
        other.setTypeName(context.getString(R.string.eight_main_other_title));
        setL(other, value(record.getVwc(), "%", R.string.eight_main_vwc, record.getVwc(),
                standard(() -> util.getWater(context, new ArrayList<>(), null, user, waterStatus))));
        other.setTipL(context.getString(R.string.eight_main_vwc_tip));
        setC(other, value(record.getBm(), unitStr, R.string.eight_main_bm, kg(record.getBm(), unit),
                standard(() -> util.getBm(context, new ArrayList<>(), null, user, weightKg, unit, waterStatus))));
        other.setTipC(context.getString(R.string.eight_main_bm_tip));
        // The text gets a "kcal" suffix.
        setR(other, value(record.getBmr(), "kcal", R.string.eight_main_bmr, record.getBmr(),
                standard(() -> util.getBmr(context, new ArrayList<>(), null, user, weightKg,
                        context.getResources().getStringArray(R.array.eight_bmr_status)))));
        other.setTipR(context.getString(R.string.eight_main_bmr_tip));
        list.add(other);

        // Second row of other indexes; it gets no type name of its own.
        MainBean other1 = new MainBean();
        other1.setType(MainAdapter.OTHER_1);
        setL(other1, value(record.getPp(), "%", R.string.eight_main_pp, record.getPp(),
                standard(() -> util.getproteinrate(context, new ArrayList<>(), null, user, waterStatus))));
        other1.setTipL(context.getString(R.string.eight_main_pp_tip));
        setC(other1, value(record.getUvi(), "", R.string.eight_main_uvi, record.getUvi(),
                standard(() -> util.getVisceralfatindex(context, new ArrayList<>(), null,
                        context.getResources().getStringArray(R.array.eight_visceralfat_status)))));
        other1.setTipC(context.getString(R.string.eight_main_uvi_tip));
        setR(other1, value(record.getBodyAge(), "", R.string.eight_main_body_age, record.getBodyAge(),
                standard(() -> util.getBodyAge(context, new ArrayList<>(), null, user,
                        context.getResources().getStringArray(R.array.eight_bodyage_status)))));
        other1.setTipR(context.getString(R.string.eight_main_body_age_tip));
        list.add(other1);

        // The heart-rate row is added only for a positive value; null or 0 leaves the list with
        // four rows.
        if (record.getHeartRate() != null && record.getHeartRate() > 0) {
            MainBean heart = new MainBean();
            heart.setType(MainAdapter.HEAR);
            heart.setTypeName(context.getString(R.string.eight_main_heart_rate));
            heart.setOther(String.valueOf(record.getHeartRate()));
            heart.setOtherColor(context.getResources().getColor(R.color.blackTextColor));
            list.add(heart);
        }
        return list;
    }

    /**
     * setL, setC and setR copy one cell into the left, centre or right slot of a row; a missing
     * value puts null bands and 0 there.
     */
    private void setL(MainBean bean, Cell cell) {
        bean.setShowValueL(cell.text);
        bean.setListL(cell.standard);
        bean.setValueKgL(cell.value);
    }

    private void setC(MainBean bean, Cell cell) {
        bean.setShowValueC(cell.text);
        bean.setListC(cell.standard);
        bean.setValueKgC(cell.value);
    }

    private void setR(MainBean bean, Cell cell) {
        bean.setShowValueR(cell.text);
        bean.setListR(cell.standard);
        bean.setValueKgR(cell.value);
    }

    /**
     * One value of a row: its text in the colour of its band, the unit smaller and the name under
     * it, with the bands and the value (in kg for masses) for the standard bar. A null or empty
     * value shows "--" and has no bands.
     */
    private Cell value(Object value, String unit, int name, Float compare, List<ScheduleViewBean> standard) {
        // A value counts only when its text is non-empty and its comparison value exists; e.g. fat
        // mass "12.5" whose kg() failed shows "--".
        boolean has = value != null && !value.toString().isEmpty() && compare != null;
        Cell cell = new Cell();
        // Bands are dropped for a missing value even if they were computed, so no bar is drawn.
        cell.standard = has ? standard : null;
        cell.value = has ? compare : 0;
        // getColor receives null as the value when there is no data.
        int color = ScheduleViewBeanUtil.getInstance().getColor(context, has ? compare : null, cell.standard);
        // The number is drawn at size 18 in the band colour, followed by the unit in grey and the
        // name; the unit is left out when there is no data.
        cell.text = TextUtils.setTextbignadsmallandLine(context, typeface, has ? value.toString() : NO_DATA, color, 18,
                has ? unit : "", context.getResources().getColor(R.color.grayTextColor), context.getString(name));
        return cell;
    }

    /**
     * Result of value(): the styled text, the bands (null when none) and the comparison value (0
     * when none).
     */
    private static class Cell {
        SpannableString text;
        List<ScheduleViewBean> standard;
        float value;
    }

    /**
     * Runs the band lookup at once; an exception or an empty list both become null, which leaves
     * the cell without a bar.
     */
    private static List<ScheduleViewBean> standard(Callable<List<ScheduleViewBean>> bands) {
        try {
            List<ScheduleViewBean> list = bands.call();
            return list == null || list.isEmpty() ? null : list;
        } catch (Exception e) {
            // A user without height or birthday has no standard to compare with.
            return null;
        }
    }

    /**
     * Converts a mass text to kg for comparison; null text or any conversion error gives null.
     */
    private static Float kg(String value, int unit) {
        try {
            return value == null ? null : UnitUtil.getKg(value, unit);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Appends the unit directly, e.g. "3.2" and "kg" give "3.2kg"; null gives "--".
     */
    private static String part(String value, String unit) {
        return value == null ? NO_DATA : value + unit;
    }
}
