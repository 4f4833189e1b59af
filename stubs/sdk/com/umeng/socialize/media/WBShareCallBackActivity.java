// Stand-in for the UMeng social SDK (com.umeng.socialize.media): the Weibo callback activity.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
