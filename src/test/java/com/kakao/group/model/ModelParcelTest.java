package com.kakao.group.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModelParcelTest {

    /** Writes the wrapper into a real Parcel and reads it back through its CREATOR, as an Intent extra is. */
    private static <T> T roundTrip(Parcelable wrapped) throws Exception {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(wrapped, 0);
            parcel.setDataPosition(0);
            Parcelable back = parcel.readParcelable(ModelParcelTest.class.getClassLoader());
            assertNotSame(wrapped, back);
            return Parcels.unwrap(back);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void groupLinkWithUrlInfoAndImagesComesBackEqual() throws Exception {
        // The share link a partner app sends; urlinfo is JSON read by the program's own mapper.
        String urlinfo = "{\"title\":\"Trip\",\"desc\":\"Photos\",\"imageurl\":[\"http://127.0.0.1/a.jpg\",\"http://127.0.0.1/b.jpg\"],\"type\":\"website\"}";
        Uri uri = Uri.parse("kakaogrouplink://posting").buildUpon()
                .appendQueryParameter("post", "see http://127.0.0.1/post")
                .appendQueryParameter("appid", "app").appendQueryParameter("appver", "2")
                .appendQueryParameter("apiver", "1.0").appendQueryParameter("appname", "App")
                .appendQueryParameter("scraponly", "TRUE")
                .appendQueryParameter("urlinfo", urlinfo).build();
        KakaoGroupLinkModel link = KakaoGroupLinkModel.parse(uri);

        KakaoGroupLinkModel back = roundTrip(Parcels.wrap(link));

        assertEquals("see http://127.0.0.1/post", back.post);
        assertEquals("app", back.appid);
        assertEquals("2", back.appver);
        assertEquals("1.0", back.apiver);
        assertEquals("App", back.appname);
        assertTrue(back.isScrapOnly);
        assertEquals("Trip", back.urlinfo.title);
        assertEquals("Photos", back.urlinfo.desc);
        assertEquals("website", back.urlinfo.type);
        assertEquals(Arrays.asList("http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg"), back.urlinfo.imageurl);
    }

    @Test
    public void missingNestedModelAndListStayNull() throws Exception {
        KakaoGroupLinkModel link = new KakaoGroupLinkModel("http://127.0.0.1/p", null, null, "1.0", null,
                new KakaoGroupLinkModel.UrlinfoModel("t", null, null, null), false);

        KakaoGroupLinkModel back = roundTrip(Parcels.wrap(link));

        assertNull(back.appid);
        assertFalse(back.isScrapOnly);
        assertEquals("t", back.urlinfo.title);
        assertNull(back.urlinfo.imageurl);
        KakaoGroupLinkModel noInfo = roundTrip(Parcels.wrap(new KakaoGroupLinkModel()));
        assertNull(noInfo.urlinfo);
    }
}
