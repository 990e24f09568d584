/*
 * Response envelope for the tooth-brushing list call, wrapping the returned records in data.list.
 */
package com.normevik.httplib.device.ToothBrush;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class ToothBrushHttpBean extends BaseHttpBean {
    private ToothBrushData data;

    public ToothBrushData getData() {
        return data;
    }

    public void setData(ToothBrushData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing ToothBrushHttpBean; list
     * stays null until set.
     */
    public class ToothBrushData {
        private List<ToothBrushBean> list;

        public List<ToothBrushBean> getList() {
            return list;
        }

        public void setList(List<ToothBrushBean> list) {
            this.list = list;
        }
    }
}
