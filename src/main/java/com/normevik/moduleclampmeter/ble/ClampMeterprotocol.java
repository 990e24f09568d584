/*
 * Decodes 15-byte clamp-meter frames into display text, unit labels and ranges. A frame is valid
 * when each byte's high nibble equals its position plus one, so only the low nibbles carry data.
 * The display digits come from pairs of low nibbles looked up in a fixed table, and prefix, unit
 * and AC/DC flags come from the low nibbles of the status bytes. All methods are static and keep
 * no state: BleDataUtil calls checkLegitimacy first and only then the decoders, while getUnitType
 * and getRange turn the resulting strings into a resource label or a number.
 */
package com.normevik.moduleclampmeter.ble;

import android.content.Context;

import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.yinbao.xing.moduleclampmeter.R;

import java.util.ArrayList;
import java.util.List;

public class ClampMeterprotocol {

    public static String TAG = "ClampMeterprotocol";
    private static final String Fahrenheit = "°F";
    private static final String Celsius = "°C";
    private static final String Percentage = "%";
    /**
     * The public unit and mode strings are compared as whole list elements by getUnitType, so
     * their exact text matters.
     */
    public static final String F = "F";
    private static final String AMP_UNIT = "A";
    public static final String V = "V";
    private static final String Ohm = "\u2126";
    private static final String Hz = "Hz";
    private static final String KILO_PREFIX = "K";
    private static final String MEGA_PREFIX = "M";
    private static final String MILLI_PREFIX = "m";
    private static final String NANO_PREFIX = "n";
    private static final String MICRO_PREFIX = "\u00b5";
    public static final String AC = "AC";

    public static final String DC = "DC";
    public static final String AUTO = "AUTO";

    // indices of the status bytes in a frame
    public static final int RSAUDA = 0;
    /**
     * Together with the first constant, these are the same positions BleDataUtil reports through
     * onParsing: 0 and 9 to 14.
     */
    public static final int DKNU = 9;
    public static final int IMPM = 10;
    public static final int HRRF = 11;
    public static final int BHVA = 12;
    public static final int SACF = 13;
    public static final int MHMB = 14;


    /**
     * Example: byte 0 must look like 0x1?, byte 1 like 0x2?, and so on up to byte 14 like 0xF?.
     * Any other length, or a single mismatched high nibble, rejects the whole frame.
     */
    public static boolean checkLegitimacy(byte[] bytes) {
        if (bytes.length == 15) {
            for (int i = 0; i < bytes.length; i++) {
                if ((bytes[i] & 0xf0) >> 4 != (i + 1)) {
                    return false;
                }
            }

            return true;
        }
        return false;
    }


    /**
     * Builds the display text from four digit positions, each made of two low nibbles. For
     * example, low nibbles 0x3 and 0x5 form the byte 0x35 before the table lookup, and a byte
     * missing from the table adds nothing.
     */
    public static String[] showValue(byte shi, byte baiV, byte shiV, byte geV, byte shiT, byte baiT, byte geT, byte decimal) {
        String[] data = new String[2];
        StringBuffer sb = new StringBuffer();
        String str = getNixieTube((byte) (((shi & 0x0f) << 4) + (baiV & 0x0f)));
        String str2 = getNixieTube((byte) (((shiV & 0x0f) << 4) + (geV & 0x0f)));
        // The decimal position comes from the last of the second, third and fourth positions whose
        // text contains a point, giving "3", "2" or "1", and "0" when none do. data[1] holds this
        // string, which is parsed later as an int.
        String decimalPos = str2.contains(".") ? "3" : "0";
        String str3 = getNixieTube((byte) (((shiT & 0x0f) << 4) + (baiT & 0x0f)));
        decimalPos = str3.contains(".") ? "2" : decimalPos;
        String str4 = getNixieTube((byte) (((geT & 0x0f) << 4) + (decimal & 0x0f)));
        decimalPos = str4.contains(".") ? "1" : decimalPos;

        // A point in the first position is rewritten as "-", the same rewrite isMinus tests; trim
        // then drops surrounding blanks from the joined text.
        data[0] = sb.append(str.replace(".", "-")).append(str2).append(str3).append(str4).toString().trim();
        data[1] = decimalPos;
        return data;
    }

    /**
     * Returns true when the first display position's text holds a point or a dash, using the same
     * rewrite that showValue applies.
     */
    public static boolean isMinus(byte shi, byte baiV) {

        String str = getNixieTube((byte) (((shi & 0x0f) << 4) + (baiV & 0x0f)));

        if (str.replace(".", "-").contains("-")) {

            return true;
        }
        return false;
    }


    /**
     * Only the low nibble is split into bits by BleStrUtils.getBits; the high nibble only serves
     * the position check.
     */
    public static int[] parsingbyte(byte b) {

        return BleStrUtils.getBits((byte) (b & 0x0f));
    }

    /**
     * Falls back to 600 for any label not listed, including nano and micro farads. For the voltage
     * and current labels, f_dc 1 gives 1000, 2 gives 60 and anything else gives 6, so "mV" with 2
     * yields 60. A null type throws NullPointerException, as Java's switch on String does.
     */
    public static int getRange(String type, int f_dc) {
        int data = 600;
        switch (type) {
            case V:
            case MILLI_PREFIX + V:
            case AMP_UNIT:
            case MILLI_PREFIX + AMP_UNIT:
            case MICRO_PREFIX + AMP_UNIT:
                if (f_dc == 1) {
                    data = 1000;
                } else if (f_dc == 2) {
                    data = 60;
                } else {
                    data = 6;

                }

                break;
            case Ohm:
            case KILO_PREFIX + Ohm:
            case MEGA_PREFIX + Ohm:
                if (f_dc == 1) {
                    data = 600;
                } else if (f_dc == 2) {
                    data = 60;
                } else {
                    data = 6;

                }

                break;
            case F:
                data = 200;
                break;
            case MILLI_PREFIX + F:
                data = 60;
                break;
            case Hz:
            case KILO_PREFIX + Hz:
            case Fahrenheit:
                data = 1000;
                break;
            case MEGA_PREFIX + Hz:
                data = 10;
                break;
            case Celsius:
                data = 500;
                break;
            case Percentage:
                //占空比
                data = 100;
                break;
        }
        return data;
    }


    /**
     * Index 1 of the low nibble's bit array adds DC and index 0 adds AC, so a list may carry both;
     * the unit label passed in is always last.
     */
    public static List<String> getType(byte b, String str) {
        List<String> data = new ArrayList<>();
        int[] bytes = BleStrUtils.getBits((byte) (b & 0x0f));
        if (bytes[1] == 1) {
            data.add(DC);
        }
        if (bytes[0] == 1) {
            data.add(AC);
        }
        data.add(str);
        return data;

    }

    public static String getUnitType(List<String> data, Context context) {
        // Checks run in order, so the more specific prefixed or AC cases must stay above the plain
        // ones. An "ACV" entry matches, and so does "AC" as its own element next to "V", as getType
        // adds it.
        if (data.contains(AC + V) || (data.contains(AC) && data.contains(V))) {
            return context.getResources().getString(R.string.acv_v);
        } else if (data.contains(AC) && data.contains(MILLI_PREFIX + V)) {
            return context.getResources().getString(R.string.acv_mv);
        } else if (data.contains(MILLI_PREFIX + V)) {
            return context.getResources().getString(R.string.dcv_mv);
        } else if (data.contains(V)) {
            return context.getResources().getString(R.string.dcv_v);
        } else if (data.contains(KILO_PREFIX + Hz)) {
            return context.getResources().getString(R.string.fre_khz);

        } else if (data.contains(MEGA_PREFIX + Hz)) {
            return context.getResources().getString(R.string.fre_mhz);
        } else if (data.contains(Hz)) {
            return context.getResources().getString(R.string.fre_hz);

        } else if (data.contains(Percentage)) {
            return context.getResources().getString(R.string.duty);

        } else if (data.contains(MEGA_PREFIX + Ohm)) {
            return context.getResources().getString(R.string.mohm);

        } else if (data.contains(KILO_PREFIX + Ohm)) {
            return context.getResources().getString(R.string.kohm);
        } else if (data.contains(Ohm)) {
            return context.getResources().getString(R.string.ohm);

        } else if (data.contains(NANO_PREFIX + F)) {
            return context.getResources().getString(R.string.cap_nf);

        } else if (data.contains(MICRO_PREFIX + F)) {
            return context.getResources().getString(R.string.cap_uf);

        } else if (data.contains(F)) {
            return context.getResources().getString(R.string.cap_f);

        } else if (data.contains(Celsius)) {
            return context.getResources().getString(R.string.tmp_c);

        } else if (data.contains(Fahrenheit)) {
            return context.getResources().getString(R.string.tmp_f);

        } else if (data.contains(AC) && data.contains(MICRO_PREFIX + AMP_UNIT)) {
            return context.getResources().getString(R.string.aca_ua);
        } else if (data.contains(MICRO_PREFIX + AMP_UNIT)) {
            return context.getResources().getString(R.string.dca_ua);

        } else if (data.contains(AC) && data.contains(MILLI_PREFIX + AMP_UNIT)) {
            return context.getResources().getString(R.string.aca_ma);
        } else if (data.contains(MILLI_PREFIX + AMP_UNIT)) {
            return context.getResources().getString(R.string.dca_ma);
        } else if (data.contains(AC) && data.contains(AMP_UNIT)) {
            return context.getResources().getString(R.string.aca_a);

        } else if (data.contains(AMP_UNIT)) {
            return context.getResources().getString(R.string.dca_a);

        } else {
            // Returns an empty string when no listed unit is present, for example when the list
            // holds only "AC".
            return "";

        }
    }

    /**
     * Later bytes override earlier ones: b2 can give only %, b3 F or Ω, b4 A, V or Hz, and b5 °F
     * or °C. For example, b3 low nibble 0x02 with b4 low nibble 0x02 gives "V", since b4 is
     * checked after b3; no match leaves "".
     */
    public static String getGears(byte b2, byte b3, byte b4, byte b5) {
        String str = "";
        if ((b2 & 0x0f) == 0x02) {
            str = Percentage;
        }

        if ((b3 & 0x0f) == 0x01) {
            str = F;
        } else if ((b3 & 0x0f) == 0x02) {
            str = Ohm;
        }

        if ((b4 & 0x0f) == 0x01) {
            str = AMP_UNIT;
        } else if ((b4 & 0x0f) == 0x02) {
            str = V;
        } else if ((b4 & 0x0f) == 0x04) {
            str = Hz;
        }

        if ((b5 & 0x0f) == 0x01) {
            str = Fahrenheit;
        } else if ((b5 & 0x0f) == 0x02) {
            str = Celsius;
        }

        return str;
    }


    /**
     * Maps a combined byte to the text of one display position through a fixed table, and a
     * leading point is what showValue counts as the decimal point. A byte not listed yields an
     * empty string, so that position adds nothing to the text.
     */
    private static String getNixieTube(byte b) {

        String data = "";
        switch (b) {
            case (byte) 0x8A:
                data = "7";
                break;
            case (byte) 0x8F:
                data = "3";
                break;
            case (byte) 0x9A:
                data = ".7";
                break;
            case (byte) 0x9F:
                data = ".3";
                break;
            case (byte) 0xAD:
                data = "2";
                break;
            case (byte) 0xBD:
                data = ".2";
                break;
            case (byte) 0xC7:
                data = "5";
                break;
            case (byte) 0xCF:
                data = "9";
                break;
            case (byte) 0xD7:
                data = ".5";
                break;
            case (byte) 0xDF:
                data = ".9";
                break;
            case (byte) 0xE4:
                data = "F";
                break;
            case (byte) 0xE5:
                data = "E";
                break;
            case (byte) 0xE7:
                data = "6";
                break;
            case (byte) 0xEB:
                data = "0";
                break;
            case (byte) 0xEF:
                data = "8";
                break;
            case (byte) 0xF4:
                data = ".F";
                break;
            case (byte) 0xF5:
                data = ".E";
                break;
            case (byte) 0xF7:
                data = ".6";
                break;
            case (byte) 0xFB:
                data = ".0";
                break;
            case (byte) 0xFF:
                data = ".8";
                break;
            case (byte) 0x04:
                data = "-";
                break;
            case (byte) 0x0A:
                data = "1";
                break;
            case (byte) 0x14:
                data = ".\u2014";
                break;
            case (byte) 0x1A:
                data = ".1";
                break;
            case (byte) 0x4E:
                data = "4";
                break;
            case (byte) 0x5E:
                data = ".4";
                break;
            case (byte) 0x61:
                data = "L";
                break;
            case (byte) 0x71:
                data = ".L";
                break;
        }

        return data;
    }

    /**
     * The end byte's match replaces the start byte's, so a start low nibble of 0x04 with an end
     * low nibble of 0x01 gives "m", not "K". Only the listed values count: any other low nibble
     * keeps the current prefix, and no match at all gives "".
     */
    public static String getUnit(byte start, byte end) {
        String str = "";
        switch (start & 0x0f) {
            case 0x04:
                str = KILO_PREFIX;
                break;
            case 0x02:
                str = NANO_PREFIX;
                break;

            case 0x01:
                str = MICRO_PREFIX;
                break;
        }

        switch (end & 0x0f) {
            case 0x04:
                str = MEGA_PREFIX;
                break;

            case 0x01:
                str = MILLI_PREFIX;
                break;

        }

        return str;
    }

}
