// Stand-in for EZVIZ's EZUIError (not served by any registry here): a player error code such as "UE104".
package com.ezvizuikit.open;

public class EZUIError {
    private final String errorString;

    EZUIError(String errorString) { this.errorString = errorString; }

    public String getErrorString() { return errorString; }
}
