package com.kakao.group.io.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.kakao.group.io.http.JsonMapperHolder;
import com.kakao.group.model.GroupCoverModel;

import java.util.List;

import org.junit.Test;

/**
 * Responses as the io calls read them: through the program's own mapper (snake_case names,
 * unknown properties ignored).
 */
public class ResponseJsonTest {

    @Test
    public void groupResourceIconsBecomeSortedCoversAndDecorators() throws Exception {
        String json = "{\"urls\":{\"9\":\"http://127.0.0.1/9.png\",\"10\":\"http://127.0.0.1/10.png\"},"
                + "\"thumbnail_urls\":{\"10\":\"http://127.0.0.1/10s.png\"},"
                + "\"decorators\":[{\"id\":3,\"original\":\"o.png\",\"large\":\"l.png\",\"thumb\":\"t.png\",\"added_later\":1}],"
                + "\"unknown\":true}";

        GroupResourceIconsResponse response = JsonMapperHolder.getMapper().readValue(json, GroupResourceIconsResponse.class);

        List<GroupCoverModel> covers = response.toResourceIconList();
        assertEquals(2, covers.size());
        assertEquals("10", covers.get(0).id);
        assertEquals("http://127.0.0.1/10.png", covers.get(0).iconUrl);
        assertEquals("http://127.0.0.1/10s.png", covers.get(0).thumbnailUrl);
        assertEquals("9", covers.get(1).id);
        assertNull(covers.get(1).thumbnailUrl);
        assertEquals(1, response.decorators.size());
        assertEquals(3, response.decorators.get(0).id);
        assertEquals("t.png", response.decorators.get(0).thumb);
    }

    @Test
    public void withoutThumbnailsNoCoverIsBuilt() throws Exception {
        GroupResourceIconsResponse response = JsonMapperHolder.getMapper()
                .readValue("{\"urls\":{\"1\":\"a\"}}", GroupResourceIconsResponse.class);

        assertTrue(response.toResourceIconList().isEmpty());
        assertTrue(response.decorators.isEmpty());
    }
}
