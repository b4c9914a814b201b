package com.kakao.digital_item.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kakao.digital_item.DigitalItemManager;

import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.digital_item.model.EditableItemInfo;
import com.kakao.digital_item.model.ItemManager;
import com.kakao.digital_item.model.ItemResource;
import com.kakao.digital_item.model.OwnedItem;
import com.kakao.digital_item.storage.StorageUtils;
import com.kakao.group.build.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.LocalServer;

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

    @Test
    public void aFileCutOffMidwayFailsTheSetAndLeavesItNotDownloaded() throws Exception {
        DigitalItemManager.getInstance();
        ItemManager box = (ItemManager) DigitalItemManager.getTabRepository();
        // The box first reads the table on the db thread, then replaces its list: insert after that.
        for (int i = 0; i < 200 && !box.loaded; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        OwnedItem item = new OwnedItem("2200005");
        item.setInfo(new EditableItemInfo());
        box.insertAt(0, item);
        // the server announces a 16-byte chunk of the icon and closes after 4 bytes
        LocalServer.setHandler(true, (socket, in) -> {
            BufferedReader request = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
            for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                // the request's head
            }
            socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n10\r\nPNG!".getBytes(StandardCharsets.ISO_8859_1));
            socket.close();
        });
        final AtomicReference<String> result = new AtomicReference<>();
        try {
            LocalServer.start();
            DownloadTask task = new DownloadTask(new DownloadListener() {
                @Override
                public void onProgress(String itemId, long downloadedBytes, long totalBytes) {
                }

                @Override
                public void onCompleted(String itemId) {
                    result.set("completed");
                }

                @Override
                public void onFailed(String itemId) {
                    result.set("failed");
                }

                @Override
                public void onCanceled(String itemId) {
                    result.set("canceled");
                }
            });
            task.itemId = "2200005";
            DownloadTask.downloadResources(task, Arrays.asList("2200005.icon.png"), 0);
            for (int i = 0; i < 1000 && result.get() == null; i++) {
                Thread.sleep(10);
            }
        } finally {
            LocalServer.stop();
            box.clear();
        }
        assertEquals("failed", result.get());
        assertFalse(item.downloaded);
    }
}
