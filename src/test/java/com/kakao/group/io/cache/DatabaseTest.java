package com.kakao.group.io.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.GroupVisitModel;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The database created from res/raw/db_create, written and read by the DAOs. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /** A write queued by an earlier test may have opened the helper while no application was set. */
    @Before
    public void openFreshDatabase() {
        DatabaseHelper.deleteDatabase(RuntimeEnvironment.getApplication());
    }

    private static void waitForWrites() throws Exception {
        Repository.getExecutor().submit(new Callable<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void aStoredGroupIsReadBackAndDeleted() throws Exception {
        GroupModel group = new GroupModel(7);
        group.name = "Hiking";
        group.iconUrl = "http://127.0.0.1/icon.png";
        GroupDao.replaceGroup(group);
        waitForWrites();

        GroupModel read = GroupDao.getGroup(7);
        assertEquals("Hiking", read.name);
        assertEquals("http://127.0.0.1/icon.png", read.iconUrl);
        assertEquals(1, GroupDao.getGroupIds().size());

        GroupDao.deleteGroup(7);
        waitForWrites();
        assertNull(GroupDao.getGroup(7));
    }

    @Test
    public void aMemberIsInsertedThenUpdatedInPlace() {
        GroupMemberDao.upsertGroupMember(7, 100L, "Kim", "http://127.0.0.1/kim.png");
        GroupMemberDao.upsertGroupMember(7, 100L, "Kim Minsu", "http://127.0.0.1/kim.png");

        assertEquals("Kim Minsu", GroupMemberDao.getChatMember(7, 100).name);
        assertEquals(1, GroupMemberDao.getUserIdsIn(7, java.util.Arrays.asList(100, 200)).size());
    }

    @Test
    public void aStoredMemberKeepsItsTalkUserId() throws Exception {
        GroupMemberModel member = new GroupMemberModel();
        member.id = 100;
        member.talkUserId = 555;
        GroupMemberDao.replaceGroupMember(7, member);
        waitForWrites();

        assertEquals(555, GroupMemberDao.getGroupMember(7, 100L).talkUserId);
    }

    @Test
    public void pushCountsAreKeptPerGroup() {
        assertFalse(GroupExtraRepository.isVisitAlbumTab(7));
        GroupExtraRepository.incrementPushCount(7);
        assertEquals(2, GroupExtraRepository.incrementPushCount(7));
        GroupExtraRepository.markVisitAlbumTab(7);
        assertTrue(GroupExtraRepository.isVisitAlbumTab(7));
    }

    @Test
    public void laterPushesUpdateTheStoredCountAndKeepTheVisitFlag() throws Exception {
        GroupExtraRepository.markVisitAlbumTab(8);
        GroupExtraRepository.incrementPushCount(8);
        GroupExtraRepository.incrementPushCount(8);
        waitForWrites();

        GroupVisitModel stored = DatabaseHelper.getInstance().queryFirst(Repository.getInstance(GroupExtraRepository.class),
                "SELECT * FROM group_extra WHERE group_id = ?", new String[]{"8"});
        assertEquals(2, stored.count);
        assertEquals(1, stored.visitAlbumTab);
    }
}
