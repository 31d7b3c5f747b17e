/*
 * Orders badge slots by a priority taken from their item id: id 19 gets 1, ids 14 and 18 get 3,
 * and every other id gets 2. Lower priority sorts first. ChatChannelAdapter uses it to sort the
 * badges it moves to the front. Slots with equal priority compare as 0, so Collections.sort, which
 * is stable, keeps their existing order.
 */
package com.tencent.od.app.fragment.chat;

import com.tencent.od.app.nobility.UserProfile;

import java.util.Comparator;

final class PriorityComparator implements Comparator {
    final ChatChannelAdapter adapter;

    PriorityComparator(ChatChannelAdapter adapt) {
        adapter = adapt;
    }

    private static int priorityOf(int id) {
        int priority;
        if (id == 19) {
            priority = 1;
        } else if (id != 14 && id != 18) {
            priority = 2;
        } else {
            priority = 3;
        }
        return priority;
    }

    @Override
    public final int compare(Object first, Object second) {
        int result;
        UserProfile.Slot firstSlot = ((UserProfile.Slot) first);
        UserProfile.Slot secondSlot = ((UserProfile.Slot) second);
        int firstId = firstSlot.info.itemId;
        int secondId = secondSlot.info.itemId;
        if(firstId == secondId) {
            result = 0;
        }
        else {
            // For example, ids 19 and 14 give 1 minus 3, which is -2, so 19 sorts first.
            result = PriorityComparator.priorityOf(firstId) - PriorityComparator.priorityOf(secondId);
        }

        return result;
    }
}
