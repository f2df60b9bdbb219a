// Stand-in for the TuiA (Fox) ad SDK's com.mediamain.android.view.bean.MessageData: a message the
// wall page sends to the host app.
package com.mediamain.android.view.bean;

public class MessageData {
}
