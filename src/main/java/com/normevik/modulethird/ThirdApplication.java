/*
 * Application subclass that adds no behavior.
 */
package com.normevik.modulethird;

import android.app.Application;

public class ThirdApplication extends Application {
}
