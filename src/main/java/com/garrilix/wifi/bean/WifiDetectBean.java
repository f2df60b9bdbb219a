package com.garrilix.wifi.bean;

public class WifiDetectBean {
}
