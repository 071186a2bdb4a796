/*
 * Extracts every entry of a zip archive into a target directory, reading the archive as a stream
 * and copying each file in 1 KB chunks. Entries whose resolved path falls outside the target
 * directory are skipped silently, and extraction continues with the rest.
 */
package com.melrara.browser.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtils {

    public static void unzip(String zipFile, String targetDir) throws IOException {
        String strEntry;

        // entries must stay inside the target directory
        String targetPath = new File(targetDir).getCanonicalPath() + File.separator;

        FileInputStream fis = new FileInputStream(zipFile);
        ZipInputStream zis = new ZipInputStream(fis);
        ZipEntry entry;
        try {

        while ((entry = zis.getNextEntry()) != null) {
            strEntry = entry.getName();

            if (entry.isDirectory()) {
                // Drops the trailing slash that marks a directory entry; for example, "img/"
                // becomes "img".
                strEntry = strEntry.substring(0, strEntry.length() - 1);
                File mkdir = new File(targetDir + File.separator + strEntry);
                // The canonical path resolves ".." segments, so an entry such as "../x" lands
                // outside the target and is skipped. The trailing separator on targetPath stops a
                // sibling such as "out2" from passing as "out".
                if (!mkdir.getCanonicalPath().startsWith(targetPath)) {
                    continue;
                }
                mkdir.mkdirs();
                continue;
            }
            File file = new File(targetDir + File.separator + strEntry);
            if (!file.getCanonicalPath().startsWith(targetPath)) {
                continue;
            }
            if (!file.exists()) {
                // Parents are created here because a file entry can come before its directory
                // entry, or without one.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // An existing file at this path is overwritten.
            FileOutputStream fos = new FileOutputStream(file);
            try {

            int count;
            byte[] data = new byte[1024];
            while ((count = zis.read(data)) != -1) {
                fos.write(data, 0, count);
                fos.flush();
            }
            } finally {
                fos.close();
            }
        }
        } finally {
            // Closing the zip stream also closes the underlying file stream.
            zis.close();
        }
    }

}
