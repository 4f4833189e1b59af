// Stand-in for the UMeng social SDK (com.umeng.socialize.weixin.view): the WeChat callback activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
