// Stand-in for GroMore's com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo: the Pangle
// app id and code id a splash request falls back to.
package com.bytedance.msdk.adapter.pangle;

public class PangleNetworkRequestInfo {
    private final String appId;
    private final String codeId;

    public PangleNetworkRequestInfo(String appId, String codeId) {
        this.appId = appId;
        this.codeId = codeId;
    }
}
