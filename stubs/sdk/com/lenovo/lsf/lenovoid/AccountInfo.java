// Stand-in for the account details that the Lenovo ID SDK's LenovoIDApi.getUserId answers: the user
// id ("" on failure) and, on failure, why.
package com.lenovo.lsf.lenovoid;

public class AccountInfo {

    private final String userId;
    private final String errorMessage;

    public AccountInfo(String userId, String errorMessage) {
        this.userId = userId;
        this.errorMessage = errorMessage;
    }

    public String getUserId() {
        return userId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
