package com.melrara.framework.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melrara.framework.mime.registry.MimeDetector;
import com.melrara.framework.mime.registry.MimeRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MimeRegistryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFileKindComesFromTheServerMimeThenTheExtensionThenTheMimeFamily() {
        MimeRegistry registry = MimeRegistry.MimeRegistryHolder.getInstance();

        assertTrue(registry.findType("application/octet-stream", "setup.bin") instanceof ApkMimeType);
        assertTrue(registry.findType(null, "holiday.JPG") instanceof ImageMimeType);
        assertEquals("image/jpeg", registry.resolveMime(null, "holiday.jpeg"));
        assertEquals("application/vnd.android.package-archive", registry.resolveMime(null, "app.apk"));
        assertTrue(registry.matchType("audio/x-unknown", null) instanceof MusicMimeType);
        assertTrue(registry.findType(null, "archive.xyz") instanceof OtherMimeType);
        assertEquals(null, registry.resolveMime(null, "archive.xyz"));
    }

    @Test
    public void aDownloadedFileIsRecognisedByItsFirstBytes() throws Exception {
        File png = folder.newFile("download.bin");
        FileOutputStream out = new FileOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10});
        out.close();
        File pdf = folder.newFile("paper.bin");
        out = new FileOutputStream(pdf);
        out.write("%PDF-1.4\n".getBytes("US-ASCII"));
        out.close();
        File page = folder.newFile("saved.htm");

        assertEquals("image/png", MimeDetector.getMimeType(png));
        assertEquals("application/pdf", MimeDetector.getMimeType(pdf));
        assertEquals("text/html", MimeDetector.getMimeType(page));
    }
}
