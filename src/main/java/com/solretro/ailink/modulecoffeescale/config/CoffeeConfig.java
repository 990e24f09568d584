/*
 * Shared constants for the coffee-scale module: broadcast key and action names, int codes for pot
 * types, temperature and weight units, Bluetooth connection states and brew steps, and the number
 * of cup choices. Codes are plain ints compared by value, so numbers within one group must stay
 * distinct.
 */
package com.solretro.ailink.modulecoffeescale.config;

public class CoffeeConfig {

    public static final String BROADCAST_BLE_STATUS = "BROADCAST_BLE_STATUS";
    public static final String BROADCAST_BREW_MODE = "BROADCAST_BREW_MODE";
    public static final String BROADCAST_RESULT = "BROADCAST_RESULT";

    public static final String BROADCAST_ACTION_BLE_STATUS = "BROADCAST_ACTION_BLE_STATUS";
    public static final String BROADCAST_ACTION_RESULT = "BROADCAST_ACTION_RESULT";
    public static final String BROADCAST_ACTION_REQUEST_BLE_STATUS = "BROADCAST_ACTION_REQUEST_BLE_STATUS";
    public static final String BROADCAST_ACTION_SET_ZERO = "BROADCAST_ACTION_SET_ZERO";
    public static final String BROADCAST_ACTION_SET_BREW_MODE = "BROADCAST_ACTION_SET_BREW_MODE";
    public static final String BROADCAST_ACTION_SET_TEMP_UNIT = "BROADCAST_ACTION_SET_TEMP_UNIT";
    public static final String BROADCAST_ACTION_SET_WEIGHT_UNIT = "BROADCAST_ACTION_SET_WEIGHT_UNIT";
    /**
     * The action string differs from the constant's name, so senders and receivers must use this
     * constant rather than a literal built from the name.
     */
    public static final String BROADCAST_ACTION_SET_SOUND = "BROADCAST_SET_ALERT";
    public static final String BROADCAST_ACTION_SET_AUTO_SHUTDOWN = "BROADCAST_ACTION_SET_AUTO_SHUTDOWN";

    /**
     * Pot ids are what SPCoffee keeps as the current pot; when id 0 is chosen, CoffeePotFragment
     * hands control to the main activity's scale view instead of showing brew parameters.
     */
    public static final int POT_WEIGHTING = 0;
    public static final int POT_FRENCH_PRESS = 1;
    public static final int POT_BEE_HOUSE = 2;
    public static final int POT_V60 = 3;
    public static final int POT_AERO_PRESS = 4;
    public static final int POT_BONMAC = 5;
    public static final int POT_KALITA = 6;
    public static final int POT_MOKA = 7;
    public static final int POT_SIPHONE = 8;
    public static final int POT_CHEMEX = 9;

    /**
     * CoffeePotFragment makes each cup 1/MAX_CUP of the row width, but it picks the
     * custom-parameter cup with a literal index of 4 or more, so changing this value does not move
     * that threshold.
     */
    public static final int MAX_CUP = 5;

    /**
     * Brew temperatures are passed to CoffeeUtil.getTempStr together with UNIT_C and the user's
     * saved unit.
     */
    public static final int UNIT_C = 0;
    public static final int UNIT_F = 1;

    /**
     * The weight codes are not consecutive. Weights are passed to CoffeeUtil.getWeightStr together
     * with UNIT_G and the user's saved unit.
     */
    public static final int UNIT_KG = 0;
    public static final int UNIT_OZ = 3;
    public static final int UNIT_G = 5;


    public static final int BLE_STATUS_BLE_NOT_OPEN = 0;
    public static final int BLE_STATUS_LOCAL_PERMISSION_NOT_OPEN = 1;
    public static final int BLE_STATUS_LOCAL_SERVICE_NOT_OPEN = 2;
    public static final int BLE_STATUS_CONNECTING = 3;
    public static final int BLE_STATUS_CONNECT_FAIL = 4;
    public static final int BLE_STATUS_CONNECT_SUCCESS = 5;

    public static final int BREW_ADD_WATER = 0;
    public static final int BREW_STIR = 1;
    public static final int BREW_WAIT = 2;
    public static final int BREW_ADD_ALL_WATER = 3;
    public static final int BREW_AERO_COVER = 4;
    public static final int BREW_AERO_PUSH = 5;
    public static final int BREW_SCALE = 6;
    public static final int BREW_SIPHONE_COFFEE = 7;


}
