// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): the watch's whole configuration as requestWristbandConfig reads it.
package com.garmetor.wristband2.bean;

import com.garmetor.wristband2.bean.config.DrinkWaterConfig;
import com.garmetor.wristband2.bean.config.FunctionConfig;
import com.garmetor.wristband2.bean.config.HealthyConfig;
import com.garmetor.wristband2.bean.config.NotDisturbConfig;
import com.garmetor.wristband2.bean.config.NotificationConfig;
import com.garmetor.wristband2.bean.config.SedentaryConfig;
import com.garmetor.wristband2.bean.config.TurnWristLightingConfig;

public class WristbandConfig {
    private final WristbandVersion wristbandVersion;
    private final FunctionConfig functionConfig;
    private final NotificationConfig notificationConfig;
    private final HealthyConfig healthyConfig;
    private final SedentaryConfig sedentaryConfig;
    private final DrinkWaterConfig drinkWaterConfig;
    private final NotDisturbConfig notDisturbConfig;
    private final TurnWristLightingConfig turnWristLightingConfig;

    public WristbandConfig(WristbandVersion wristbandVersion, FunctionConfig functionConfig, NotificationConfig notificationConfig,
                           HealthyConfig healthyConfig, SedentaryConfig sedentaryConfig, DrinkWaterConfig drinkWaterConfig,
                           NotDisturbConfig notDisturbConfig, TurnWristLightingConfig turnWristLightingConfig) {
        this.wristbandVersion = wristbandVersion;
        this.functionConfig = functionConfig;
        this.notificationConfig = notificationConfig;
        this.healthyConfig = healthyConfig;
        this.sedentaryConfig = sedentaryConfig;
        this.drinkWaterConfig = drinkWaterConfig;
        this.notDisturbConfig = notDisturbConfig;
        this.turnWristLightingConfig = turnWristLightingConfig;
    }

    public WristbandVersion getWristbandVersion() {
        return wristbandVersion;
    }

    public FunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    public NotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public HealthyConfig getHealthyConfig() {
        return healthyConfig;
    }

    public SedentaryConfig getSedentaryConfig() {
        return sedentaryConfig;
    }

    public DrinkWaterConfig getDrinkWaterConfig() {
        return drinkWaterConfig;
    }

    public NotDisturbConfig getNotDisturbConfig() {
        return notDisturbConfig;
    }

    public TurnWristLightingConfig getTurnWristLightingConfig() {
        return turnWristLightingConfig;
    }
}
