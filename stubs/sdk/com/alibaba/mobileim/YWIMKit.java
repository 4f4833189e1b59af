// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim): type only, the app just declares a field.
package com.alibaba.mobileim;

public class YWIMKit {
}
