package com.kakao.digital_item.download;

import static org.junit.Assert.assertEquals;

import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.digital_item.model.EditableItemInfo;
import com.kakao.digital_item.model.ItemResource;
import com.kakao.digital_item.model.OwnedItem;
import com.kakao.digital_item.storage.StorageUtils;
import com.kakao.group.build.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A set's icon and files, once downloaded, are shown from the device; the others still come from the server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedItemTest {

    @Test
    public void downloadedFilesResolveToTheLocalFile() throws Exception {
        DownloadTask task = new DownloadTask(null);
        task.itemId = "2200004";
        String dw = new File(StorageUtils.getRootDir(), "dw").getAbsolutePath();
        // The set's icon arrives first, then the thumbnail pack; the file pack does not.
        task.tmpFile = new File(StorageUtils.ensureDir(new File(StorageUtils.getRootDir(), ".tmp")), ".2200004.icon.png");
        new FileOutputStream(task.tmpFile).close();
        new FileDownloadCallback(task, dw, Arrays.asList("2200004.icon.png"), 1).onComplete(task.tmpFile);
        task.tmpFile = new File(StorageUtils.ensureDir(new File(StorageUtils.getRootDir(), ".tmp")), ".2200004.thum_pack.zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(task.tmpFile));
        zip.putNextEntry(new ZipEntry("2200004.thum_001.png"));
        zip.write(new byte[]{1, 2, 3});
        zip.close();
        new FileDownloadCallback(task, dw, Arrays.asList("2200004.thum_pack.zip"), 1).onComplete(task.tmpFile);

        OwnedItem item = new OwnedItem("2200004");
        EditableItemInfo info = new EditableItemInfo();
        info.setResourceCount(1);
        info.setResourceType("STICKER");
        info.setIconUrl("dw/2200004.icon.png");
        item.setInfo(info);
        ItemResource resource = item.getInfo().getResources().get(0);

        assertEquals(dw + "/2200004.icon.png", ImageLoaderImpl.buildUrl(item.getInfo().getIconUrl()));
        assertEquals(dw + "/2200004.thum_001.png", ImageLoaderImpl.buildUrl(resource.thumbnailUrl));
        assertEquals(AppConfig.trackingId + "/dw/2200004.emot_001.png", ImageLoaderImpl.buildUrl(resource.imageUrl));
    }
}
