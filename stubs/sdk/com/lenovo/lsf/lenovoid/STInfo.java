// Stand-in for the Lenovo ID SDK's STInfo: a service ticket (st) with its time to live, or the error
// code of a failed request for one.
package com.lenovo.lsf.lenovoid;

public class STInfo {

    private String st;
    private String stTTL;
    private String errorCode;

    public STInfo() {
    }

    public STInfo(String st, String stTTL, String errorCode) {
        this.st = st;
        this.stTTL = stTTL;
        this.errorCode = errorCode;
    }

    public boolean isStinfo() {
        return st != null;
    }

    public String getSt() {
        return st;
    }

    public String getStTTL() {
        return stTTL;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
