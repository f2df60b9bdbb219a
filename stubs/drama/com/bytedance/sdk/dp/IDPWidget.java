// Stand-in for the ByteDance content SDK's com.bytedance.sdk.dp.IDPWidget: a feed the host shows
// through its fragment.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();
}
