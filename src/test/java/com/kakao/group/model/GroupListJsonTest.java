package com.kakao.group.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.kakao.group.io.http.JsonMapperHolder;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GroupListJsonTest {

    private static final String PAGE1 = "{\"groups\":[{\"id\":12,\"name\":\"Family\",\"member_count\":3,\"icon_url\":\"http://127.0.0.1/i.png\","
            + "\"deactivated_at\":\"2020-01-02T03:04:05Z\",\"group_category\":{\"id\":7,\"name\":\"School\"},"
            + "\"display_members\":[{\"id\":1,\"name\":\"Ann\"},{\"id\":2,\"name\":\"Bo\"}],\"not_in_model\":1}],"
            + "\"has_more\":true,\"last_seq\":40,\"total_count\":2,\"highlight_words\":[\"fam\"]}";
    private static final String PAGE2 = "{\"groups\":[{\"id\":13,\"name\":\"Club\"}],\"has_more\":false,\"last_seq\":41,\"total_count\":2}";

    @Test
    public void groupListPagesAreReadAndJoined() throws Exception {
        GroupListModel list = JsonMapperHolder.getMapper().readValue(PAGE1, GroupListModel.class);
        GroupModel group = list.groups.get(0);
        assertEquals(12, group.id);
        assertEquals("Family", group.name);
        assertEquals(3, group.memberCount);
        assertEquals(7, group.groupCategory.id);
        assertEquals(2, group.displayMembers.size());
        assertEquals("Bo", group.displayMembers.get(1).name);
        assertEquals(1577934245000L, group.deactivatedAt.getTime());
        assertTrue(list.hasMore);

        list.update(JsonMapperHolder.getMapper().readValue(PAGE2, GroupListModel.class));

        assertEquals(Arrays.asList(12, 13), Arrays.asList(list.groups.get(0).id, list.groups.get(1).id));
        assertFalse(list.hasMore);
        assertEquals(41, list.lastSeq);
        assertNull(list.highlightWords);
    }

    @Test
    public void groupWithNestedModelsAndListComesBackFromParcel() throws Exception {
        GroupModel group = JsonMapperHolder.getMapper().readValue(PAGE1, GroupListModel.class).groups.get(0);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Parcels.wrap(group), 0);
        parcel.setDataPosition(0);
        Parcelable read = parcel.readParcelable(getClass().getClassLoader());
        parcel.recycle();

        GroupModel back = Parcels.unwrap(read);

        assertEquals(12, back.id);
        assertEquals("Family", back.name);
        assertEquals("School", back.groupCategory.name);
        assertEquals("Ann", back.displayMembers.get(0).name);
        assertEquals(group.deactivatedAt, back.deactivatedAt);
    }
}
