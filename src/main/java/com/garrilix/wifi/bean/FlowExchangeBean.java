/*
 * Holds a type, a message and a flow amount. type and msg have setters but no getters, so only
 * flow can be read back.
 */
package com.garrilix.wifi.bean;

public class FlowExchangeBean {
    private int type;
    private String msg;
    private double flow;

    public void setType(int type) {
        this.type = type;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public double getFlow() {
        return flow;
    }

    public void setFlow(double flow) {
        this.flow = flow;
    }
}
