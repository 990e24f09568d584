/*
 * Converts server response beans for users, families and rooms into database entity objects by
 * copying each field across. Each list version loops over the matching single-item version and
 * keeps the input order. A null createTime on a family or room is stored as an empty string. The
 * family list version can also mark one entry as selected by its position.
 */
package com.normevik.elink.db;

import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.bean.User;
import com.normevik.httplib.app.bean.FamilyDataBean;
import com.normevik.httplib.app.bean.HttpUser;
import com.normevik.httplib.app.bean.RoomDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 *数据库转换工具
 */
public class TableUtils {

    /**
     * 用户表
     */
    public static User getUser(HttpUser httpUser) {
        User user = new User();
        // Values are copied as returned; no unit conversion or defaulting happens for users,
        // unlike the createTime handling for families and rooms.
        user.setSubUserId(httpUser.getSubUserId());
        user.setAppUserId(httpUser.getAppUserId());
        user.setNickname(httpUser.getNickname());
        user.setPhoto(httpUser.getPhoto());
        user.setSex(httpUser.getSex());
        user.setBirthday(httpUser.getBirthday());
        user.setHeight(httpUser.getHeight());
        user.setWeight(httpUser.getWeight());
        user.setHeightUnit(httpUser.getHeightUnit());
        user.setWeightUnit(httpUser.getWeightUnit());
        user.setCreateTime(httpUser.getCreateTime());
        user.setRelation(httpUser.getRelation());
        user.setUserFlag(httpUser.getUserFlag());
        user.setWieghtGoal(httpUser.getWeightGoal());
        user.setWeightGoalUnit(httpUser.getWeightGoalUnit());
        user.setModeType(httpUser.getModeType());
        return user;
    }


    /**
     * 用户表
     */
    public static List<User> getUser(List<HttpUser> list) {
        List<User> userList = new ArrayList<>();
        // A null list throws NullPointerException here, while an empty list gives an empty result.
        for (HttpUser httpUser : list) {
            userList.add(getUser(httpUser));
        }
        return userList;
    }

    /**
     * 家庭表
     */
    public static Family getFamily(FamilyDataBean familyDataBean) {
        // Delegates with isSelected false, so families built this way are not marked selected.
        return getFamily(familyDataBean, false);
    }

    /**
     * 家庭表 boolean 是否默认选中  true选中
     */
    public static Family getFamily(FamilyDataBean familyDataBean, boolean isSelected) {
        Family family = new Family();
        family.setHomeId(familyDataBean.getHomeId());
        family.setAppUserId(familyDataBean.getAppUserId());
        family.setHomeName(familyDataBean.getHomeName());
        // A null createTime becomes "", so the stored family never holds null in this column.
        family.setCreateTime(familyDataBean.getCreateTime() == null ? "" : familyDataBean.getCreateTime());
        family.setHomeFlag(familyDataBean.getHomeFlag());
        // When isSelected is false, setSelected is not called and the entity keeps whatever
        // default Family gives it.
        if (isSelected)
            family.setSelected(1);//选中
        return family;
    }

    /**
     * 家庭表,index=选中
     */
    public static List<Family> getFamily(List<FamilyDataBean> familyDataBeans, int index) {
        List<Family> familyList = new ArrayList<>();
        for (int i = 0; i < familyDataBeans.size(); i++) {
            // Only the position equal to index is marked selected: with three families and index
            // 1, only the second is selected; an index outside 0 to size-1, such as -1, marks
            // none.
            if (index == i)
                familyList.add(getFamily(familyDataBeans.get(i), true));
            else
                familyList.add(getFamily(familyDataBeans.get(i), false));
        }
        return familyList;
    }

    /**
     * 房间表
     */
    public static List<Room> getRoom(List<RoomDataBean> bean) {
        List<Room> roomList = new ArrayList<>();
        // A null list throws NullPointerException; an empty one gives an empty room list.
        for (RoomDataBean roomDataBean : bean) {
            roomList.add(getRoom(roomDataBean));
        }
        return roomList;
    }

    /**
     * 房间表
     */
    public static Room getRoom(RoomDataBean roomDataBean) {
        Room room = new Room();
        room.setRoomId(roomDataBean.getRoomId());
        room.setHomeId(roomDataBean.getHomeId());
        room.setRoomName(roomDataBean.getRoomName());
        // Same null-to-empty rule as for families, so room createTime is never stored as null.
        room.setCreateTime(roomDataBean.getCreateTime() == null ? "" : roomDataBean.getCreateTime());
        room.setRoomFlag(roomDataBean.getRoomFlag());
        return room;
    }

}
