// Stand-in for the Lenovo ID SDK's ServerConnection: the server's answer to a one-key registration
// request (success or error, key, token, SMS to send). With no server the stand-in's RegisterUtil
// never gets one, so nothing fills it.
package com.lenovo.lsf.lenovoid.utility;

import java.util.List;

public final class ServerConnection {

    private boolean success;
    private String error;
    private String key;
    private String token;
    private List<String> smsList;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }

    public List<String> getSmsList() {
        return smsList;
    }
}
