// Stand-in for the ByteDance content SDK's com.bytedance.sdk.dp.IDPWidgetFactory.
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {
    IDPWidget createDraw(DPWidgetDrawParams params);
}
