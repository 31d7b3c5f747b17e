package oicq.wlogin_sdk.request;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the sign-in SDK's signature holder: the account and the tickets it was signed in with, by type. */
public class WUserSigInfo {
    public String uin;
    final Map<Integer, Ticket> tickets = new HashMap<Integer, Ticket>();
}
