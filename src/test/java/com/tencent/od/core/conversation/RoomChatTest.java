package com.tencent.od.core.conversation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.TIMCallBack;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUser;
import com.tencent.od.common.ODCore;
import com.tencent.od.core.ODChatMessage;
import com.tencent.od.core.ODConversation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {

    @Test
    public void ownRoomMessageIsShownOnceAndReportedSent() {
        ODCore.init(RuntimeEnvironment.getApplication());
        TIMManager.getInstance().init(RuntimeEnvironment.getApplication());
        TIMUser me = new TIMUser();
        me.setIdentifier("10001");
        TIMManager.getInstance().login(1400000000, me, "sig", new TIMCallBack() {
            public void onError(int code, String desc) {
            }

            public void onSuccess() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        ConversationImpl room = new ConversationImpl();
        room.init("600");
        final List<ODChatMessage> shown = new ArrayList<>();
        room.addListener(new ODConversation.ConversationListListener() {
            public void onList(List<ODChatMessage> msgs) {
                shown.addAll(msgs);
            }
        });
        TIMCustomElem elem = new TIMCustomElem();
        elem.setDesc("MIF");
        ODChatMessage chat = new ODChatMessage();
        chat.message = new TIMMessage();
        chat.message.addElement(elem);
        final int[] result = {-1};
        room.sendMessage2(chat, new ODConversation.ConversationCountListener() {
            public void onCount(int code) {
                result[0] = code;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(0, result[0]);
        assertEquals(1, shown.size());
    }
}
