// Stand-in for the QQ SDK's UiError: the type of the error a QQ share reports, which never happens
// here (see Tencent).
package com.tencent.tauth;

public class UiError {
}
