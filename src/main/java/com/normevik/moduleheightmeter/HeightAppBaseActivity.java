package com.normevik.moduleheightmeter;

/**
 * 全局基类, 与广播身高仪的相同
 */
public abstract class HeightAppBaseActivity extends com.normevik.HeightMeterBroadcast.HeightAppBaseActivity {
}
