package com.garrilix.wifi.bean;

public class FlowRewardBean {
}
