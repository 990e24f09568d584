/*
 * Bundles the content for three parallel slots, left, right and center, plus one int type for the
 * whole object. Each slot has its own numeric value, color int, list of ScheduleViewBean entries
 * and four strings (data, name, tip, unit). Nothing is computed here: whoever fills it sets each
 * slot field by field, and the reader gets back exactly what was stored. The slots are
 * independent, so filling only one leaves the other two at their defaults.
 */
package cn.net.zalvotia.wifibodyfatscale.Bean;

import com.normevik.modulebase.bodyfatView.ScheduleViewBean;

import java.util.List;

public class NeedShowData {

    /**
     * Boxed, so a slot whose value was never set reads back as null rather than 0. The setters
     * take a primitive float, so once set a slot cannot be put back to null. Unboxing a getter
     * result into a float throws NullPointerException for a slot never set.
     */
    private Float value_left,value_right,value_center;
    /**
     * Plain ints, so an unset color reads as 0; the value is stored as given and not checked
     * against any color format.
     */
    private int color_left,color_right,color_center;
    /**
     * Null until a setter runs; the list reference is kept as passed, so later changes the caller
     * makes to that list show through the getter.
     */
    private List<ScheduleViewBean> list_left,list_right,list_center;
    /**
     * Each string is null until set, and none is derived from the slot's numeric value, so a unit
     * and a value stay consistent only if the caller sets both.
     */
    private String data_left,name_left,tip_left,data_right,name_right,tip_right,data_center,name_center,tip_center,unit_left,unit_right,unit_center;
    /**
     * Shared by all three slots and 0 until set; its meaning is decided by the code that reads it.
     */
    private int type;

    /**
     * Returns null if setValue_left was never called.
     */
    public Float getValue_left() {
        return value_left;
    }

    /**
     * Autoboxes the argument, e.g. 21.5f reads back from getValue_left as Float 21.5.
     */
    public void setValue_left(float value_left) {
        this.value_left = value_left;
    }

    public Float getValue_right() {
        return value_right;
    }

    public void setValue_right(float value_right) {
        this.value_right = value_right;
    }

    public void setValue_center(float value_center) {
        this.value_center = value_center;
    }

    public Float getValue_center() {
        return value_center;
    }

    public List<ScheduleViewBean> getList_left() {
        return list_left;
    }

    public void setList_left(List<ScheduleViewBean> list_left) {
        this.list_left = list_left;
    }

    public int getColor_left() {
        return color_left;
    }

    public void setColor_left(int color_left) {
        this.color_left = color_left;
    }

    public List<ScheduleViewBean> getList_right() {
        return list_right;
    }

    public void setList_right(List<ScheduleViewBean> list_right) {
        this.list_right = list_right;
    }

    public int getColor_right() {
        return color_right;
    }

    public void setColor_right(int color_right) {
        this.color_right = color_right;
    }

    public List<ScheduleViewBean> getList_center() {
        return list_center;
    }

    public void setList_center(List<ScheduleViewBean> list_center) {
        this.list_center = list_center;
    }

    public int getColor_center() {
        return color_center;
    }

    public void setColor_center(int color_center) {
        this.color_center = color_center;
    }

    public String getUnit_left() {
        return unit_left;
    }

    public void setUnit_left(String unit_left) {
        this.unit_left = unit_left;
    }

    public String getUnit_right() {
        return unit_right;
    }

    public void setUnit_right(String unit_right) {
        this.unit_right = unit_right;
    }

    public String getUnit_center() {
        return unit_center;
    }

    public void setUnit_center(String unit_center) {
        this.unit_center = unit_center;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getData_left() {
        return data_left;
    }

    public void setData_left(String data_left) {
        this.data_left = data_left;
    }

    public String getName_left() {
        return name_left;
    }

    public void setName_left(String name_left) {
        this.name_left = name_left;
    }

    public String getTip_left() {
        return tip_left;
    }

    public void setTip_left(String tip_left) {
        this.tip_left = tip_left;
    }

    public String getData_right() {
        return data_right;
    }

    public void setData_right(String data_right) {
        this.data_right = data_right;
    }

    public String getName_right() {
        return name_right;
    }

    public void setName_right(String name_right) {
        this.name_right = name_right;
    }

    public String getTip_right() {
        return tip_right;
    }

    public void setTip_right(String tip_right) {
        this.tip_right = tip_right;
    }

    public String getData_center() {
        return data_center;
    }

    public void setData_center(String data_center) {
        this.data_center = data_center;
    }

    public String getName_center() {
        return name_center;
    }

    public void setName_center(String name_center) {
        this.name_center = name_center;
    }

    public String getTip_center() {
        return tip_center;
    }

    public void setTip_center(String tip_center) {
        this.tip_center = tip_center;
    }
}
