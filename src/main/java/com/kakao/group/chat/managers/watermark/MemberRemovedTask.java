/*
 * Removes one user from a WatermarkManager's members on the main handler after a member-deletion
 * feed, and posts CHAT_WATERMARK_CHANGED only if an entry was removed. It edits the manager's map
 * and sorted array directly. It keeps both holding the same entries, with each entry's index equal
 * to its array position, and sets dirty so the next save writes the shorter list.
 */
package com.kakao.group.chat.managers.watermark;

import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.loco.services.carriage.model.ChatFeed;

class MemberRemovedTask implements Runnable
{
    final WatermarkManager manager;
    final ChatFeed feed;

    MemberRemovedTask(WatermarkManager manager, ChatFeed feed)
    {
        this.manager = manager;
        this.feed = feed;
    }

    @Override
    public void run()
    {
        boolean result;
        long userId = feed.member.userId;
        // The map is keyed by int, so the feed's long user id is narrowed the same way the manager
        // narrows ids elsewhere.
        int id = (int)userId;
        {
            boolean remove;
            {
                result = false;
                int size = manager.memberMap.size();
                if(size == 0)
                {
                    remove = false;
                }
                else if(size == 1)
                {
                    if(manager.memberMap.get(id) == null)
                    {
                        remove = false;
                    }
                    else
                    {
                        manager.memberMap.clear();
                        manager.members = new WatermarkManager.MemberEntry[0];
                        manager.dirty = true;
                        remove = true;
                    }
                }
                else
                {
                    WatermarkManager.MemberEntry e = manager.memberMap.get(id);
                    if(e == null)
                    {
                        remove = false;
                    }
                    else
                    {
                        // Copies every slot except the removed one. For example, with length 4 and
                        // index 1, slot 0 is kept and slots 2 and 3 shift down to 1 and 2, then
                        // get renumbered so index still matches position.
                        WatermarkManager.MemberEntry[] newEntries = new WatermarkManager.MemberEntry[manager.members.length - 1];
                        int index = e.index;
                        if(index > 0)
                        {
                            System.arraycopy(manager.members, 0, newEntries, 0, index);
                        }
                        int n = manager.members.length - 1 - index;
                        if(n > 0)
                        {
                            System.arraycopy(manager.members, index + 1, newEntries, index, n);
                            for(int i = index; i < newEntries.length; ++i)
                            {
                                newEntries[i].index = i;
                            }
                        }
                        manager.members = newEntries;
                        manager.memberMap.remove(id);
                        manager.dirty = true;

                        remove = true;
                    }
                }
            }
            result = remove;
        }

        if(result)
        {
            de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_WATERMARK_CHANGED, manager.chatId));
        }
    }
}
