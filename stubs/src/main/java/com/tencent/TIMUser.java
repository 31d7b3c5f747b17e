package com.tencent;

/** Stand-in for the IM SDK: the identity a client signs in as. */
public class TIMUser {
    private String identifier;
    private String accountType;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
