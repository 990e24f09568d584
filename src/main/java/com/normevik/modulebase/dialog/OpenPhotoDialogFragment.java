/*
 * Only adds a factory that returns this subclass, so callers get ShowListDialogFragment's list
 * dialog under this type.
 */
package com.normevik.modulebase.dialog;

/**
 * 选择方式弹框(拍照 / 相册 / 扫码...): the list dialog without a title; the caller gives the
 * entries and usually shows it at the bottom.
 */
public class OpenPhotoDialogFragment extends ShowListDialogFragment {

    public static OpenPhotoDialogFragment newInstance() {
        return new OpenPhotoDialogFragment();
    }
}
