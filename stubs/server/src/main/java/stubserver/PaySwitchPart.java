/*
 * The pay switch of the server stand-in (GET /cgi-bin/videohub/gift_pay_switch, asked by the
 * client's PaySwitchState at every sign-in with the cookie "uin=o<uin>;skey=<skey>", the uin the
 * live program's or the dating part's, whose account the login CGI knows): whether the
 * signed-in user's balance has moved (seed user "payTransferred"), whether the user also paid on an
 * iPhone (seed user "iosPay") and the balance to move (the account's beans: 0 unless a test gave
 * its own user some through GiftPart.balances).
 * A cookie with no seed user or no skey answers retcode 100000 (not signed in).
 */
package stubserver;

import org.json.JSONObject;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PaySwitchPart {
    static void register(final StubServer s) {
        s.http("/cgi-bin/videohub/gift_pay_switch", exchange -> {
            String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
            Matcher uinMatch = Pattern.compile("uin=o(\\d+)").matcher(cookie);
            long uin = uinMatch.find() ? Long.parseLong(uinMatch.group(1)) : 0;
            uin = OdPart.account(uin); // a dating uin (the web sign-in 3013's): its account
            s.received.add(new StubServer.Call(uin, "http/cgi-bin/videohub/gift_pay_switch", 0, 0, new byte[0]));
            JSONObject user = s.seed.find("users", "uin", uin);
            JSONObject reply;
            if (user == null || SettingsPart.deleted.contains(uin) || !Pattern.compile("skey=[^;]+").matcher(cookie).find()) {
                reply = OdPart.obj("retcode", 100000, "msg", "not signed in");
            } else {
                int balance = GiftPart.balance(uin);
                reply = OdPart.obj("retcode", 0, "result", OdPart.obj("gift_switch", 1,
                        "is_ios", user.optBoolean("iosPay") ? 1 : 0,
                        "is_transfered", user.optBoolean("payTransferred") ? 1 : 0,
                        "balance", balance));
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
