package com.garrilix.wifi.bean;

public class AppUpdateEvent {
}
