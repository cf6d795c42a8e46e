// Stand-in for the QQ SDK's IUiListener: would receive the outcome of a QQ share (see Tencent).
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
