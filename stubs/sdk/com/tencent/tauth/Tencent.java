// Stand-in for the Tencent QQ SDK (com.tencent.tauth): type only, the app just declares a field.
package com.tencent.tauth;

public class Tencent {
}
