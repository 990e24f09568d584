/*
 * Rewrites Room display names for the main screen. Default main rooms (flag 1) are dropped from
 * the list. Any other room whose stored name matches an entry of room_array_key is renamed to the
 * paired room_array entry. updateMainRoomNameList drives this pass, filtering with
 * updateMainRoomName and renaming with updateRoomName against a map built once per call.
 * getRoomList joins the same keys with commas.
 */
package com.normevik.elink.utils;

import android.content.Context;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.Room;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomNameUtils {

    /**
     * 更新 主界面默认房间名称
     * @param context
     * @param list
     * @return
     */
    public static List<Room> updateMainRoomNameList(Context context, List<Room> list) {
        WeakReference<Context> mWr=new WeakReference<>(context);
        if (list == null) {
            return null;
        }
        Map<String, String> map = RoomNameUtils.creatRoomKeyValue(mWr.get());
        int y = list.size();
        // The list is edited in place, so it must be mutable. After a removal, i and y are both
        // decremented, so the element shifted into slot i is checked next and the loop stops at
        // the new size.
        for (int i = 0; i < y; i++) {
            Room room = updateMainRoomName(mWr.get(), list.get(i));
            if (room == null) {
                list.remove(i);
                i--;
                y--;
            } else {
                list.set(i,updateRoomName(room, map));

            }
        }
        map.clear();
        return list;
    }
    /**
     * 更新默认主房间名称
     * @param context
     * @param room
     * @return
     */
    public static Room updateMainRoomName(Context context, Room room) {
        // A flag-1 room gets the localized default name written into it, but null is returned,
        // which makes the list caller drop it.
        if (room != null && room.getRoomFlag() == 1) {
            //是默认主房间
            room.setRoomName(context.getString(R.string.defaultroom_name));
            return null;
        } else {
            return room;
        }
    }

    /**
     * 返回房间名称
     * @param room
     * @return
     */
    public static Room updateRoomName(Room room, Map<String, String> map) {
        if (room !=null){
            String roomName = map.get(room.getRoomName());
            if (roomName != null) {
                room.setRoomName(roomName);
            }
            return room;
        }else {
            return null;
        }

    }

    /**
     * 创建键值对
     * @return
     */
    private static Map<String, String> creatRoomKeyValue(Context context) {
        String[] rooms = context.getResources().getStringArray(R.array.room_array);
        String[] roomsKey = context.getResources().getStringArray(R.array.room_array_key);
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < rooms.length; i++) {
            // Keys and names are paired by index, so the key array must hold at least as many
            // entries as the names array. A duplicate key keeps the last name.
            map.put(roomsKey[i], rooms[i]);
        }
        return map;
    }
    /**
     * 返回房间key字符串, 中间使用,隔开
     * @param context
     * @return
     */
    public static String getRoomList(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        String[] roomsKey = context.getResources().getStringArray(R.array.room_array_key);
        for (String s : roomsKey) {
            stringBuilder.append(s);
            stringBuilder.append(",");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);//删除最后一个逗号
        return stringBuilder.toString();
    }
}
