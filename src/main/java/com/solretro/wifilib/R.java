package com.solretro.wifilib;

public final class R {
    private R() {}
}
