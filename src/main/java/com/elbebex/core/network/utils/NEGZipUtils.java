/*
 * Gzip-compresses and decompresses data, either streaming between caller-supplied streams or on
 * whole byte arrays. The byte-array compress wraps the array in in-memory streams and delegates to
 * the stream version.
 */
package com.elbebex.core.network.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NEGZipUtils {

    /**
     * Chunk size in bytes for each read while copying data through the gzip streams.
     */
    public static final int BUFFER = 1024;

    /**
     * @param is 待压缩输入流
     * @param os 压缩后输出流
     * @throws IOException
     */
    public static void compress(InputStream is, OutputStream os) throws IOException {
        GZIPOutputStream gos = new GZIPOutputStream(os);
        int count;
        byte data[] = new byte[BUFFER];
        // read returns -1 at end of stream, and only the count bytes actually read are written,
        // since the last chunk is usually shorter than BUFFER.
        while ((count = is.read(data, 0, BUFFER)) != -1) {
            gos.write(data, 0, count);
        }
        // finish writes the gzip trailer, and the close after it also closes os, so callers cannot
        // write to that stream afterwards.
        gos.finish();
        gos.close();
    }

    /**
     * @return 压缩后 字节
     */
    public static byte[] compress(byte[] entry) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(entry);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        compress(bais, baos);

        // Taken only after compress returns, because the gzip trailer is written when the stream
        // is finished.
        byte[] output = baos.toByteArray();

        baos.close();
        bais.close();

        return output;
    }

    /**
     * Inflates a whole gzip array in BUFFER-sized chunks. Any exception, such as non-gzip,
     * truncated or null input, leaves b null, so callers must check for null.
     */
    public static byte[] unGZip(byte[] data) {

        byte[] b = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            GZIPInputStream gis = new GZIPInputStream(bis);
            byte[] buf = new byte[BUFFER];
            int num = -1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((num = gis.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, num);
            }
            b = baos.toByteArray();
            baos.flush();
            baos.close();
            gis.close();
            bis.close();
        } catch (Exception ex) {
        }
        return b;
    }
}
