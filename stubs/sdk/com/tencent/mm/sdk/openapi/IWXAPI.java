// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): type only, the app just declares a field.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
