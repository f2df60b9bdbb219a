package com.garrilix.wifi.bean;

public class MainBatteryHeaderTaskBeanList {
}
