package com.garrilix.wifi.bean;

public class HomeViewPageEvent {
}
