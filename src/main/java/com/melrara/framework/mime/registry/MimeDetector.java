package com.melrara.framework.mime.registry;

import android.text.TextUtils;

import com.melrara.framework.mime.OtherMimeType;
import com.melrara.framework.mime.MimeType;
import com.melrara.framework.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * @Description: {@link MimeType}的识别类
 */
public final class MimeDetector {
    /**
     * Pairs hex prefixes with extension names. Order matters, because the scan in getMimeType
     * stops at the first entry found in the header string, and an extension may appear under more
     * than one prefix.
     */
    private static String[][] signatures = {
            {"FFD8FF", "jpg"},
            {"89504E47", "png"},
            {"47494638", "gif"},
            {"49492A00", "tif"},
            {"424D", "bmp"},
            {"41433130", "dwg"},
            {"38425053", "psd"},
            {"7B5C727466", "rtf"},
            {"3C3F786D6C", "xml"},
            {"68746D6C3E", "html"},
            {"44656C6976", "eml"},
            {"D0CF11E0", "doc"},
            {"5374616E64", "mdb"},
            {"252150532D", "ps"},
            {"255044462D", "pdf"},
            {"504B0304", "zip"},
            {"52617221", "rar"},
            {"57415645", "wav"},
            {"41564920", "avi"},
            {"2E524D46", "rm"},
            {"000001BA", "mpg"},
            {"000001B3", "mpg"},
            {"0000002066", "mp4"},
            {"0000001C66", "mp4"},
            {"6D6F6F76", "mov"},
            {"3026B2758E", "asf"},
            {"4D546864", "mid"},
            {"1F8B08", "gz"},
            {"46726F", "html"}};

    public static String getMimeType(File file) {
        String header;
        String type = null;
        String extension;
        if (!file.exists()) {
            return null;
        }
        header = readHeaderHex(file.getAbsolutePath());
        LogUtil.logDebug("type " + header, new Object[0]);
        // With no readable header (a directory, a read error or an empty file, whose five header
        // bytes stay zero), the type is guessed from the file name's extension instead.
        if (TextUtils.isEmpty(header) || TextUtils.equals("0000000000", header)) {
            type = MimeRegistry.MimeRegistryHolder.getInstance().resolveMime(null, file.getAbsolutePath());
            LogUtil.logDebug("Get mime from fileName " + type, new Object[0]);
        } else {
            MimeRegistry mimeRegistry = MimeRegistry.MimeRegistryHolder.getInstance();
            extension = null;
            if (!TextUtils.isEmpty(header)) {
                // The header is searched with contains, so a signature of six to ten digits
                // matches at any position of the ten-digit string, not only at its start.
                for (int i = 0; i < signatures.length; i++) {
                    if (header.contains(signatures[i][0])) {
                        LogUtil.logDebug("extension " + signatures[i][1], new Object[0]);
                        extension = signatures[i][1];
                        break;
                    }
                }
            }

            if (!(TextUtils.isEmpty(extension) || TextUtils.isEmpty(extension.trim()))) {
                MimeType mimeType = mimeRegistry.matchType(null, extension);
                if (mimeType != null && !(mimeType instanceof OtherMimeType)) {
                    if (!TextUtils.isEmpty(extension) && !TextUtils.isEmpty(extension.trim())) {
                        if (extension.startsWith(".") && !TextUtils.equals(extension, ".")) {
                            extension = extension.substring(1);
                        }
                        // 获取extension对应的MIME
                        type = mimeType.extensionMap.get(extension);
                    } else {
                        type = null;
                    }
                    if (TextUtils.isEmpty(type)) {// 如果没有获取到MIME，则取默认的
                        type = mimeType.getDefaultMime();
                    }
                }
            }
            LogUtil.logDebug("Get mime from header " + type, new Object[0]);
        }

        if (TextUtils.isEmpty(type)) {
            type = "*/*";
            LogUtil.logDebug("Use default", new Object[0]);
        }
        return type;
    }

    /**
     * 读取header并转成16进制格式，用于判断文件类型
     *
     * @param filePath 文件完整路径
     * @return HexString
     */
    private static String readHeaderHex(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        String hexStr = null;
        File file = new File(filePath);

        if (!file.exists() || file.isDirectory()) {
            return null;
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            // If the file is shorter than the buffer, read fills only part of it and the rest
            // stays zero, so even a two-byte file gives ten digits, ending in zeros.
            byte[] b = new byte[5];
            inputStream.read(b, 0, b.length);
            hexStr = toHex(b);
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.logException(e);
                }
            }
        }
        return hexStr;
    }

    /**
     * 16进制转化
     *
     * @param b byte
     * @return HexString
     */
    private static String toHex(byte[] b) {
        StringBuilder stringBuilder = new StringBuilder();
        // Each byte is masked to 0..255 so negative bytes do not sign-extend, then padded to two
        // digits: 0x0A becomes 0A and 0xFF becomes FF, giving exactly ten characters for a
        // five-byte buffer.
        for (int i = 0; i < b.length && i < 5; ++i) {
            String hex = Integer.toHexString(b[i] & 0xFF).toUpperCase();
            if (hex.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hex);
        }
        return stringBuilder.toString();
    }
}
