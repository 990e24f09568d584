/*
 * Declares an empty class with no fields or methods.
 */
package cn.net.zalvotia.moudleAnemometer.Dialog;

public class dsd {
}
