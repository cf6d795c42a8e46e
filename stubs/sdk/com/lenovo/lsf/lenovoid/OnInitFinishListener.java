// Stand-in for the Lenovo ID SDK's OnInitFinishListener: told when LenovoIDApi.init is done.
package com.lenovo.lsf.lenovoid;

public interface OnInitFinishListener {
    void onInitFinish();
}
