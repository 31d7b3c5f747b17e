package oicq.wlogin_sdk.tools;

/** Stand-in for the sign-in SDK's error message. */
public class ErrMsg {
    private final String message;

    public ErrMsg() {
        this("");
    }

    public ErrMsg(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
