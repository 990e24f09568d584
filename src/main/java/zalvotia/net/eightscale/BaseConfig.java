package zalvotia.net.eightscale;

/**
 * 配置参数
 */
public class BaseConfig {

    /**
     * Intent extra key: the time (ms) a record screen opens at.
     */
    public static String TIME = "time";

    /**
     * Set when the device settings changed (unit, name); the main page reloads the device once
     * it is shown again and clears the flag.
     */
    public static boolean ISCHANGEDEVICE = false;

    /**
     * Intent extra key of OtherActivity: true opens the user page to create a new user.
     */
    public static String SETTING_TO_OTHER_PARAMETER_1 = "setting_to_other_parameter_1";

    /**
     * Intent extra key of OtherActivity: which page it shows (2 device, 3 themes, 4 user info, 5
     * reminders).
     */
    public static String TO_OTHER_ACTIVITY_TYPE = "to_other_activity_type";
}
