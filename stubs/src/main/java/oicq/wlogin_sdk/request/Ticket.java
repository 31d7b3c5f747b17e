package oicq.wlogin_sdk.request;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the sign-in SDK's ticket: signature, its key, and per-domain keys. */
public class Ticket {
    public byte[] _sig = new byte[0];
    public byte[] _sig_key = new byte[0];
    public Map<String, byte[]> _pskey_map = new HashMap<String, byte[]>();
}
