/*
 * The main hall's server side: the tabs (WNS 0x1234_0x1), the recommend page (0x1234_0x2: banners,
 * one anchor block a tab, the dating rooms), each tab's page (0x1234_0x3), the followed anchors of
 * the drawer (0x1234_0x5), the splash config (0x4023_0x1, anonymous) and the activity pickup (CS
 * 0x4010/3). Tabs, rooms, anchors, banners, dating rooms, the splash and the activities come from
 * the seed; follows start from the seed's "follows" and then are what follow requests left. The
 * pictures the seed names (/img/...) are served as plain colour squares.
 */
package stubserver;

import com.tencent.activeinfo.activeinfo;
import com.tencent.homepage.homepage;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.pb.ProtocolSplashScreen;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class HallPart {
    /** The anchors each user follows (user uin -> anchor uins); follow / unfollow requests change it. */
    public static final Map<Long, Set<Long>> follows = new ConcurrentHashMap<Long, Set<Long>>();
    /** The activity types each user has picked up (uin -> types). */
    static final Map<Long, Set<Integer>> pickedUp = new ConcurrentHashMap<Long, Set<Integer>>();
    /** The time the hall's data was loaded: the last-update stamp of every list. */
    static long updated;

    private HallPart() {
    }

    static void register(final StubServer s) {
        updated = System.currentTimeMillis() / 1000;
        JSONArray seeded = s.seed.list("follows");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject f = seeded.optJSONObject(i);
            JSONArray anchors = f.optJSONArray("anchors");
            for (int j = 0; j < anchors.length(); j++) {
                followsOf(f.optLong("uin")).add(anchors.optLong(j));
            }
        }
        s.wns("huayang.commproxy.noauth.0x1234_0x1", call -> tabs(s, call));
        s.wns("huayang.commproxy.noauth.0x1234_0x2", call -> recommend(s, call));
        s.wns("huayang.commproxy.noauth.0x1234_0x3", call -> tabPage(s, call));
        s.wns("huayang.commproxy.noauth.0x1234_0x5", call -> followed(s, call));
        s.wns("huayang.commproxy.noauth.0x4023_0x1", call -> splash(s, call));
        s.cs(0x4010, 3, call -> pickup(s, call));
        s.http("/img/", HallPart::picture);
    }

    /** GET /img/<name>: the picture of a seed entry, one plain colour taken from its name (there are no real pictures); the request kept in received by its path. */
    static void picture(HttpExchange exchange) throws IOException {
        StubServer.get().received.add(new StubServer.Call(0, "http" + exchange.getRequestURI().getPath(), 0, 0, new byte[0]));
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((exchange.getRequestURI().getPath().hashCode() & 0xff) / 255f, 0.45f, 0.9f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    public static Set<Long> followsOf(long uin) {
        return follows.computeIfAbsent(uin, k -> Collections.synchronizedSet(new LinkedHashSet<Long>()));
    }

    private static <T extends MessageMicro<T>> T parse(T message, byte[] body) throws StubServer.StubError {
        try {
            return message.mergeFrom(body);
        } catch (InvalidProtocolBufferMicroException e) {
            throw new StubServer.StubError(-1, "bad request: " + e.getMessage());
        }
    }

    /** HomePageTabsReq -> every seed tab (the recommend tab 0 first). */
    static byte[] tabs(StubServer s, StubServer.Call call) throws StubServer.StubError {
        parse(new homepage.HomePageTabsReq(), call.body);
        homepage.HomePageTabsRsp rsp = new homepage.HomePageTabsRsp();
        rsp.uint64_last_update.set(updated);
        JSONArray tabs = s.seed.list("tabs");
        for (int i = 0; i < tabs.length(); i++) {
            rsp.rpt_tab_info.add(tab(tabs.optJSONObject(i)));
        }
        return rsp.toByteArray();
    }

    /** HomePageRcmdReq -> the banners, one anchor block for each tab that has rooms, the dating rooms. */
    static byte[] recommend(StubServer s, StubServer.Call call) throws StubServer.StubError {
        parse(new homepage.HomePageRcmdReq(), call.body);
        homepage.HomePageRcmdRsp rsp = new homepage.HomePageRcmdRsp();
        rsp.uint64_last_update.set(updated);
        JSONArray banners = s.seed.list("banners");
        if (banners.length() > 0) {
            homepage.ViewInfo ads = new homepage.ViewInfo();
            ads.string_view_type.set("AdsView");
            for (int i = 0; i < banners.length(); i++) {
                JSONObject b = banners.optJSONObject(i);
                homepage.AdsInfo ad = new homepage.AdsInfo();
                ad.string_image_title.set(b.optString("title"));
                ad.string_image_desc.set(b.optString("desc"));
                ad.string_image_url.set(s.httpBase() + b.optString("image"));
                ad.string_jump_url.set(b.optString("jump").replace("{http}", s.httpBase()));
                ads.ads_view.rpt_ads_info.add(ad);
            }
            rsp.rpt_view_info.add(ads);
        }
        JSONArray tabs = s.seed.list("tabs");
        for (int i = 0; i < tabs.length(); i++) {
            List<JSONObject> rooms = roomsOf(s, tabs.optJSONObject(i).optInt("id"));
            if (!rooms.isEmpty()) {
                rsp.rpt_view_info.add(anchorBlock(s, tabs.optJSONObject(i), rooms, 0, rooms.size()));
            }
        }
        JSONArray odRooms = s.seed.list("odRooms");
        if (odRooms.length() > 0) {
            homepage.ViewInfo dating = new homepage.ViewInfo();
            dating.string_view_type.set("DatingView");
            for (int i = 0; i < odRooms.length(); i++) {
                JSONObject r = odRooms.optJSONObject(i);
                homepage.DatingItem item = new homepage.DatingItem();
                item.uint32_room_id.set(r.optInt("roomId"));
                item.uint32_room_no.set(r.optInt("showNo"));
                item.string_room_name.set(r.optString("name"));
                item.uint32_room_online_num.set(r.has("members") ? r.optJSONArray("members").length() : 0);
                item.uint32_dating_state.set(r.optInt("stage"));
                item.string_room_pic.set(s.httpBase() + "/img/od" + r.optInt("roomId") + ".png");
                dating.dating_view.rpt_dating_item.add(item);
            }
            rsp.rpt_od_view_info.add(dating);
        }
        return rsp.toByteArray();
    }

    /** GetTabRcmdReq -> the tab's rooms from start, num of them; the last page carries the end flag. A tab the seed lacks is refused. */
    static byte[] tabPage(StubServer s, StubServer.Call call) throws StubServer.StubError {
        homepage.GetTabRcmdReq req = parse(new homepage.GetTabRcmdReq(), call.body);
        homepage.GetTabRcmdRsp rsp = new homepage.GetTabRcmdRsp();
        int tabId = req.uint32_tab_id.get();
        int start = req.uint32_start.get();
        rsp.uint32_tab_id.set(tabId);
        rsp.uint32_start.set(start);
        rsp.uint64_last_update.set(updated);
        JSONObject tab = s.seed.find("tabs", "id", tabId);
        if (tab == null) {
            rsp.ret_info.err_code.set(1);
            rsp.ret_info.err_info.set("没有这个分类");
            return rsp.toByteArray();
        }
        List<JSONObject> rooms = roomsOf(s, tabId);
        int end = Math.min(rooms.size(), start + req.uint32_num.get());
        if (start < end) {
            rsp.rpt_view_info.add(anchorBlock(s, tab, rooms, start, end));
        }
        rsp.uint32_end_flag.set(end >= rooms.size() ? 1 : 0);
        return rsp.toByteArray();
    }

    /**
     * HomePageFollowReq -> a page (start, size) of the anchors the caller follows that are live (have
     * a room); ret_code 2: follows nobody, 3: none of them live, 1: the last page, 0: more to come.
     */
    static byte[] followed(StubServer s, StubServer.Call call) throws StubServer.StubError {
        homepage.HomePageFollowReq req = parse(new homepage.HomePageFollowReq(), call.body);
        homepage.HomePageFollowRsp rsp = new homepage.HomePageFollowRsp();
        List<Long> anchors = new ArrayList<Long>(followsOf(call.uin));
        List<JSONObject> live = new ArrayList<JSONObject>();
        for (long anchor : anchors) {
            JSONObject room = s.seed.find("rooms", "anchorUin", anchor);
            if (room != null) {
                live.add(room);
            }
        }
        int start = req.start.get();
        int end = Math.min(live.size(), start + req.size.get());
        for (int i = start; i < end; i++) {
            rsp.anchorInfo.add(anchorInfo(s, live.get(i)));
        }
        rsp.ret_code.set(anchors.isEmpty() ? 2 : live.isEmpty() ? 3 : end >= live.size() ? 1 : 0);
        return rsp.toByteArray();
    }

    /** QuerySplashScreenReq -> the seed's splash screens, or result 1 (nothing new) when the caller holds that version. */
    static byte[] splash(StubServer s, StubServer.Call call) throws StubServer.StubError {
        ProtocolSplashScreen.QuerySplashScreenReq req = parse(new ProtocolSplashScreen.QuerySplashScreenReq(), call.body);
        ProtocolSplashScreen.QuerySplashScreenRsp rsp = new ProtocolSplashScreen.QuerySplashScreenRsp();
        JSONObject splash = s.seed.data.optJSONObject("splash");
        if (splash == null || splash.optLong("version") == req.version_code.get()) {
            rsp.result.set(1);
            return rsp.toByteArray();
        }
        ProtocolSplashScreen.SplashScreenInfo info = rsp.splash_screen;
        info.version_code.set(splash.optLong("version"));
        info.interval_second.set(splash.optLong("intervalSecond"));
        JSONArray screens = splash.optJSONArray("screens");
        for (int i = 0; i < screens.length(); i++) {
            JSONObject sc = screens.optJSONObject(i);
            ProtocolSplashScreen.SplashScreen screen = new ProtocolSplashScreen.SplashScreen();
            screen.screen_id.set(sc.optLong("id"));
            screen.img_url.set(s.httpBase() + sc.optString("image"));
            screen.start_time.set(sc.optLong("start"));
            screen.end_time.set(sc.optLong("end"));
            screen.count_down_second.set(sc.optInt("countDown"));
            screen.interval_hour.set(sc.optInt("hours"));
            screen.uri.set(sc.optString("uri"));
            info.screens.add(screen);
        }
        return rsp.toByteArray();
    }

    /** PickupActivePkgReq -> result 0 for an activity type the seed runs (status 1: picked up now, 2: picked up before), else result 1. */
    static byte[] pickup(StubServer s, StubServer.Call call) throws StubServer.StubError {
        activeinfo.PickupActivePkgReq req = parse(new activeinfo.PickupActivePkgReq(), call.body);
        activeinfo.PickupActivePkgRsp rsp = new activeinfo.PickupActivePkgRsp();
        int type = req.active_type.get();
        rsp.active_type.set(type);
        rsp.active_sub_type.set(req.active_sub_type.get());
        if (s.seed.find("activities", "type", type) == null) {
            rsp.result.set(1);
            return rsp.toByteArray();
        }
        Set<Integer> mine = pickedUp.computeIfAbsent(call.uin, k -> Collections.synchronizedSet(new LinkedHashSet<Integer>()));
        rsp.result.set(0); // the client reads a missing result as a failure (ActivePickupSender)
        rsp.status.set(mine.add(type) ? 1 : 2);
        return rsp.toByteArray();
    }

    private static homepage.TabInfo tab(JSONObject tab) {
        homepage.TabInfo info = new homepage.TabInfo();
        info.uint32_tab_id.set(tab.optInt("id"));
        info.string_tab_name.set(tab.optString("name"));
        return info;
    }

    /** The seed rooms of a tab that have a seed anchor. */
    private static List<JSONObject> roomsOf(StubServer s, int tabId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray rooms = s.seed.list("rooms");
        for (int i = 0; i < rooms.length(); i++) {
            JSONObject room = rooms.optJSONObject(i);
            if (room.optInt("tab", -1) == tabId && s.seed.find("anchors", "uin", room.optLong("anchorUin")) != null) {
                list.add(room);
            }
        }
        return list;
    }

    private static homepage.ViewInfo anchorBlock(StubServer s, JSONObject tab, List<JSONObject> rooms, int from, int to) {
        homepage.ViewInfo view = new homepage.ViewInfo();
        view.string_view_type.set("AnchorView");
        view.uint32_view_button.set(1);
        view.tab_info.set(tab(tab));
        for (int i = from; i < to; i++) {
            view.anchor_view.rpt_anchor_info.add(anchorInfo(s, rooms.get(i)));
        }
        return view;
    }

    /** A live anchor's tile: its room, the way in to it. */
    private static homepage.AnchorInfo anchorInfo(StubServer s, JSONObject room) {
        JSONObject anchor = s.seed.find("anchors", "uin", room.optLong("anchorUin"));
        homepage.AnchorInfo info = new homepage.AnchorInfo();
        info.uint64_anchor_uin.set(anchor.optLong("uin"));
        info.string_anchor_name.set(anchor.optString("nick"));
        info.string_anchor_pic.set(s.httpBase() + room.optString("logo"));
        info.string_anchor_head_pic.set(s.httpBase() + anchor.optString("avatar"));
        info.uint32_anchor_room_id.set(room.optInt("roomId"));
        info.uint32_room_online_num.set(room.optInt("online"));
        info.string_jump_url.set("huayang://openpage/anchor?roomid=" + room.optInt("roomId") + "&anchorUin=" + anchor.optLong("uin"));
        return info;
    }
}
