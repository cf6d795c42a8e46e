// Stand-in for the Lenovo ID SDK's LoginResponse: the answer to a login. The stand-in only makes
// failed ones (with their error code), so the account details stay null.
package com.lenovo.lsf.lenovoid.net;

public final class LoginResponse {

    public final boolean failed;
    private final String errorCode;
    private String userName;
    private String screenName;
    private String profileImageUrl;

    public LoginResponse(String errorCode) {
        this.errorCode = errorCode;
        this.failed = errorCode != null;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
