package oicq.wlogin_sdk.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the sign-in SDK's signature holder: the account and the tickets it was signed in with, by type. */
public class WUserSigInfo {
    public String uin;
    /** Domains whose keys the caller asks for with the sign-in. */
    public List<String> _domains = new ArrayList<String>();
    final Map<Integer, Ticket> tickets = new HashMap<Integer, Ticket>();
}
