/*
 * Reads a typed-array resource and returns the resource ids it holds, in their order, as a list.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.List;

public class ArraysUtils {


    /**
     * 返回一个资源id集合
     * @param context
     * @param resource
     * @return
     */
    public static List<Integer> getArray(Context context,int resource){
        Resources resources = context.getResources();
        TypedArray typedArray = resources.obtainTypedArray(resource);
        List<Integer> list=new ArrayList<>();
        for (int i = 0; i < typedArray.length(); i++) {
            // Entries that are not resource references come back as -1.
            list.add(typedArray.getResourceId(i,-1));
        }
        // recycle hands the TypedArray back to the system; it must not be read after this.
        typedArray.recycle();
        return list;
    }
}
