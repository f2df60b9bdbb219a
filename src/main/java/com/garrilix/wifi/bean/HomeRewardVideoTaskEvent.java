package com.garrilix.wifi.bean;

public class HomeRewardVideoTaskEvent {
}
