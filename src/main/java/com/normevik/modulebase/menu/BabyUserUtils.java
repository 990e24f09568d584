/*
 * Filters stored users down to those whose age, computed from their birthday, lies in the
 * configured infant range. It also returns the users with no birthday straight from the database
 * helper. getBabyUser reads all users, skips birthdays it cannot use and tests each one with the
 * static isBabyUser, which can also be called on its own.
 */
package com.normevik.modulebase.menu;

import android.text.TextUtils;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.config.UserConfig;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class BabyUserUtils {
    private static BabyUserUtils instance;
    //婴幼儿菜单最小年龄
    private static int babyMin = UserConfig.BABY_MIN;
    //婴幼儿菜单最大年龄
    private static int babyMax = UserConfig.BABY_MAX;

    /**
     * Created on the first call; the instance holds no state of its own because both bounds are
     * static.
     */
    public static BabyUserUtils getInstance() {
        if (instance == null) {
            instance = new BabyUserUtils();
        }
        return instance;
    }

    public List<User> getBabyUser() {
        List<User> list = DBHelper.getInstance().findUser();
        List<User> resultList = new ArrayList<>();
        if (list == null) {
            return resultList;
        }
        for (User user : list) {
            try {
                String birthday = user.getBirthday();
                // A user whose birthday is null throws here and is caught below, so only that user
                // is skipped and the loop goes on.
                if (!birthday.equals("1900-01-01")) {
                    if (!TextUtils.isEmpty(birthday)) {
                        if (isBabyUser(birthday, true)) {
                            resultList.add(user);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

    /**
     * 根据年龄判断是否显示婴儿用户
     *
     * @param birthday
     * @param isSolar  是否为阳历  true是,false否
     */
    public static boolean isBabyUser(String birthday, boolean isSolar) {
        try {
            int age = TimeUtils.getAge(birthday, isSolar);
            // The lower bound is inclusive and the upper bound exclusive, so an age equal to
            // babyMax is not an infant; any failure while computing the age also counts as not an
            // infant.
            return age >= babyMin && age < babyMax;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public List<User> getNoBirthUser() {
        return DBHelper.getInstance().findNoBirthUser();
    }
}
