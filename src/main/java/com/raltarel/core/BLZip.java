/*
 * Builds zip archives into one target file and reads single entries from zip data, plus gzip
 * helpers for streams and byte arrays. An instance holds only the target path. compress writes a
 * whole file or tree in one call through addToZip, addDirectory and addFile. startCompress, then
 * compressFile or compressStream, then endCompress let a caller add entries across calls on a
 * stream it keeps. The static readers match entries by exact name from an InputStream or an
 * archive path and share no state.
 */
package com.raltarel.core;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class BLZip {
    
    /**
     * Target archive, truncated by compress and startCompress and measured by getSize.
     */
    private File zipFile;

    public BLZip(String zipFileName) {
        zipFile = new File(zipFileName);
    }
    
    /**
     * dir is the entry prefix so far, empty or ending in a slash; compress on folder res holding
     * sub/a.txt produces the entry res/sub/a.txt.
     */
    private void addToZip(File zipFile, ZipOutputStream zos, String dir){
        if (zipFile.isDirectory()) {
            BLLog.d("压缩：" + dir + zipFile.getName());
            addDirectory(zipFile, zos, dir);
        } else {
            BLLog.d("压缩：" + dir + zipFile.getName());
            addFile(zipFile, zos, dir);
        }
    }

    /**
     * Only files get entries, so a folder with no files, or one whose listing fails and returns
     * null, leaves nothing in the archive.
     */
    private void addDirectory(File zipFile, ZipOutputStream zos, String dir) {
        if (!zipFile.exists()) {
            return;
        }
        File[] subFiles = zipFile.listFiles();
        if (subFiles == null) {
            return;
        }
        for (int i = 0; i < subFiles.length; i++) {
            addToZip(subFiles[i], zos, dir + zipFile.getName() + "/");
        }
    }

    /**
     * Copies the file into a new entry 8 KB at a time and skips a missing file silently; any
     * failure, including a duplicate entry name rejected by ZipOutputStream, becomes a
     * RuntimeException that ends the whole compress call.
     */
    private void addFile(File file, ZipOutputStream zos, String dir) {
        if (!file.exists()) {
            return;
        }
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            ZipEntry entry = new ZipEntry(dir + file.getName());
            zos.putNextEntry(entry);
            int count;
            byte data[] = new byte[8192];
            while ((count = bis.read(data, 0, 8192)) != -1) {
                zos.write(data, 0, count);
            }
            bis.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
    
    /**
     * finish writes the gzip trailer, and close also closes out, so out cannot be reused
     * afterwards; in stays open for the caller.
     */
    public static void compressGZIP(InputStream in, OutputStream out)
            throws IOException {
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        int count;
        byte data[] = new byte[8192];
        while ((count = in.read(data, 0, 8192)) != -1) {
            gzip.write(data, 0, count);
        }
        gzip.finish();
        gzip.close();
    }

    public static byte[] compressGZIP(byte[] data) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        compressGZIP(bais, baos);
        byte[] output = baos.toByteArray();
        baos.close();
        bais.close();
        return output;
    }
    
    /**
     * Returns the first non-directory entry whose name equals fileName exactly, folder path
     * included, or null when none matches or reading fails.
     */
    public static byte[] readZipData(InputStream is, String fileName) {
        try {
            ZipInputStream zipInputStream = new ZipInputStream(is);
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                if (!entry.getName().equals(fileName)) {
                    continue;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // ZipInputStream reports end of data at the end of the current entry, so only this
                // entry's bytes are copied.
                BLFile.copy(zipInputStream, out);
                return out.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup through ZipFile on the archive at apkPath; the finally block closes it whether
     * or not an entry was found.
     */
    public static byte[] readZipData(String apkPath, String fileName) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                if (!entry.getName().equals(fileName)) {
                    continue;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                BLFile.copy(zipFile.getInputStream(entry), out);
                return out.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the ZipInputStream itself, positioned at the matching entry so reads end where that
     * entry ends; closing it also closes is.
     */
    public static InputStream readZipStream(InputStream is, String fileName) {
        try {
            ZipInputStream zipInputStream = new ZipInputStream(is);
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                if (!entry.getName().equals(fileName)) {
                    continue;
                }
                return zipInputStream;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a stream over the matching entry; the ZipFile stays open for it and is closed here
     * only when nothing matches or reading the archive fails, both returning null.
     */
    public static InputStream readZipStream(String apkPath, String fileName) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                if (!entry.getName().equals(fileName)) {
                    continue;
                }
                return zipFile.getInputStream(entry);
            }
            zipFile.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * b is set only after all input is read, so any failure, such as data that is not gzip, is
     * logged and returns null, never partial output.
     */
    public static byte[] unGZIP(byte[] data) {
        byte[] b = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            GZIPInputStream gis = new GZIPInputStream(bis);
            byte[] buf = new byte[8192];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int num;
            while ((num = gis.read(buf, 0, 8192)) != -1) {
                bos.write(buf, 0, num);
            }
            b = bos.toByteArray();
            bos.flush();
            bos.close();
            gis.close();
            bis.close();
        } catch (Exception ex) {
            BLLog.e(ex);
        }
        return b;
    }

    /**
     * Throws before touching the target when srcPath is missing; otherwise the target is truncated
     * and any later failure surfaces as a RuntimeException.
     */
    public void compress(String srcPath) {
        File srcFile = new File(srcPath);
        if (!srcFile.exists()) {
            throw new RuntimeException(srcPath + "不存在！");
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(zipFile);
            CheckedOutputStream cos = new CheckedOutputStream(out, new CRC32());
            ZipOutputStream zos = new ZipOutputStream(cos);
            addToZip(srcFile, zos,"");
            // Closing writes the zip central directory; the archive cannot be read without it.
            zos.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Adds one file to a stream from startCompress, named entryName when not null, else the bare
     * file name; a missing file adds nothing and reports nothing.
     */
    public void compressFile(ZipOutputStream zos, File patchFile, String entryName) {
        if (!patchFile.exists()) {
            return;
        }
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(patchFile));
            String name = patchFile.getName();
            if (entryName != null) {
                name = entryName;
            }
            ZipEntry entry = new ZipEntry(name);
            zos.putNextEntry(entry);
            int count;
            byte data[] = new byte[8192];
            while ((count = bis.read(data, 0, 8192)) != -1) {
                zos.write(data, 0, count);
            }
            bis.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
    
    /**
     * Closing the buffering wrapper also closes is, so the caller's stream is finished after this;
     * a duplicate entryName makes ZipOutputStream throw, rethrown as RuntimeException.
     */
    public void compressStream(ZipOutputStream zos, InputStream is, String entryName) {
        try {
            BufferedInputStream bis = new BufferedInputStream(is);
            ZipEntry entry = new ZipEntry(entryName);
            zos.putNextEntry(entry);
            int count;
            byte data[] = new byte[8192];
            while ((count = bis.read(data, 0, 8192)) != -1) {
                zos.write(data, 0, count);
            }
            bis.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Closing writes the central directory and closes the file. Returns false for a null stream,
     * which startCompress gives when it cannot open the file, and also when closing fails.
     */
    public boolean endCompress(ZipOutputStream zos) {
        if (zos != null) {
            try {
                zos.flush();
                zos.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 0 when the file does not exist; the size is final only after compress or endCompress, since
     * the central directory is written on close.
     */
    public long getSize() {
        return zipFile.length();
    }

    /**
     * Truncates the target and returns the stream for compressFile and compressStream; it must
     * reach endCompress for a valid archive. Returns null when the file cannot be opened, for
     * example when its parent folder is missing.
     */
    public ZipOutputStream startCompress() {
        try {
            FileOutputStream out = new FileOutputStream(zipFile);
            CheckedOutputStream cos = new CheckedOutputStream(out, new CRC32());
            ZipOutputStream zos = new ZipOutputStream(cos);
            return zos;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
