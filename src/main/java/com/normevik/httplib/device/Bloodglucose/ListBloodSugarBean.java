/*
 * Response envelope for the blood-sugar list call, wrapping the returned records in data.list.
 */
package com.normevik.httplib.device.Bloodglucose;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class ListBloodSugarBean extends BaseHttpBean {
    private BloodsugarData data;

    public BloodsugarData getData() {
        return data;
    }

    public void setData(BloodsugarData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing ListBloodSugarBean; list
     * stays null until set.
     */
    public class BloodsugarData {
        private List<BloodsugarBean> list;

        public List<BloodsugarBean> getList() {
            return list;
        }

        public void setList(List<BloodsugarBean> list) {
            this.list = list;
        }
    }
}
