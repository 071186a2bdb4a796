/*
 * Holds the single shared set of MimeType categories and answers which category, and which MIME
 * string, a file's MIME name or extension belongs to. The constructor fills mimeTypes in a fixed
 * order that every lookup scans first to last, so the first category that accepts a value wins,
 * and the catch-all category sits last as the fallback. findType and resolveMime reduce a file
 * name to the text after its last dot and hand it to matchType. getMimesForType and findByClass
 * select categories by exact class.
 */
package com.melrara.framework.mime.registry;

import android.text.TextUtils;

import com.melrara.framework.R;
import com.melrara.framework.mime.ApkMimeType;
import com.melrara.framework.mime.HtmlMimeType;
import com.melrara.framework.mime.ImageMimeType;
import com.melrara.framework.mime.MimeType;
import com.melrara.framework.mime.MusicMimeType;
import com.melrara.framework.mime.OtherMimeType;
import com.melrara.framework.mime.TextMimeType;
import com.melrara.framework.mime.VideoMimeType;
import com.melrara.framework.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用来全局注册{@link MimeType}
 */
public final class MimeRegistry {
    /**
     * Scan order for all lookups is apk, image, video, music, html, text, then the catch-all.
     * Inserting a type earlier changes which type wins an extension or MIME claimed by more than
     * one.
     */
    public List<MimeType> mimeTypes = new ArrayList<MimeType>();

    private MimeType apkType;
    private MimeType imageType;
    private MimeType videoType;
    private MimeType musicType;
    private MimeType htmlType;
    private MimeType textType;
    private MimeType otherType;

    private MimeRegistry() {
        apkType = new ApkMimeType(R.drawable.icon_apk, R.string.type_apk);
        mimeTypes.add(apkType);
        imageType = new ImageMimeType(R.drawable.icon_image, R.string.type_image);
        mimeTypes.add(imageType);
        videoType = new VideoMimeType(R.drawable.icon_video, R.string.type_video);
        mimeTypes.add(videoType);
        musicType = new MusicMimeType(R.drawable.icon_music, R.string.type_music);
        mimeTypes.add(musicType);
        htmlType = new HtmlMimeType(R.drawable.icon_html, R.string.type_html);
        mimeTypes.add(htmlType);
        textType = new TextMimeType(R.drawable.icon_text, R.string.type_text);
        mimeTypes.add(textType);
        otherType = new OtherMimeType(R.drawable.icon_other, R.string.type_other);
        mimeTypes.add(otherType);
    }

    /**
     * 获取MIME名称
     *
     * @param mime 文件的完整MIME
     * @param extension 文件名
     * @return mime
     */
    public final String resolveMime(String mime, String extension) {
        if (!TextUtils.isEmpty(mime)) {
            return mime;
        }
        String result = null;
        MimeType type = findType(null, extension);
        if (type != null && !(type instanceof OtherMimeType)) {
            // 获取extension对应的MIME
            result = type.getMime(extension);
            if (TextUtils.isEmpty(result)) {
                // 如果没有获取到，则返回默认的MIME
                result = type.getDefaultMime();
            }
        }
        return result;
    }

    /**
     * 根据MimeType的继承类，获取mime列表
     * 例：MusicMimeType.class，获取所有music相关的mime
     *
     * @param mimeClass 要获取的MimeType对应的类
     * @return Set
     */
    public final Set<String> getMimesForType(Class<? extends MimeType> mimeClass) {
        LogUtil.logDebug("getMimes " + mimeClass.getSimpleName(), new Object[0]);
        // For the catch-all class, the answer is the union of every other category's MIMEs rather
        // than the catch-all's own set.
        if (OtherMimeType.class.equals(mimeClass)) {// 获取"其他"的MIME，逻辑不一样，单独判断
            Set<String> set = new HashSet<String>();
            for (MimeType mime : mimeTypes) {
                if (!(mime instanceof OtherMimeType)) {
                    set.addAll(mime.getMimeSet());
                }
            }
            return set;
        }

        for (MimeType mime : mimeTypes) {
            // Classes are compared exactly, so a subclass of a registered type, or a type never
            // registered, gives null.
            if (mime.getClass().equals(mimeClass)) {
                return mime.getMimeSet();
            }
        }
        return null;
    }

    /**
     * 透传{@link Class}寻找MimeType
     *
     * @param c {@link MimeType}的继承类
     * @return 返回相应的MimeType
     */
    public final MimeType findByClass(Class<? extends MimeType> c) {
        for (MimeType mimeType : mimeTypes) {
            if (mimeType.getClass().equals(c)) {
                return mimeType;
            }
        }

        return null;
    }

    /**
     * 提取文件名和后缀名(判断isDir等暂不考虑)
     * 根据后缀名判断类型
     *
     * @param mime      mimeName
     * @param extension 文件名
     * @return mime类型, 获取不到则为Other类型
     */
    public final MimeType findType(String mime, String extension) {
        // A name without a dot, or ending in a dot, carries no extension, so only the MIME name is
        // tried. Otherwise the text after the last dot is used: /sdcard/a.tar.gz gives gz.
        if (TextUtils.isEmpty(extension) || TextUtils.isEmpty(extension.trim()) ||
                !extension.contains(".") || extension.endsWith(".")) {
            return matchType(mime, null);
        }
        // 取最后一个"."之后的部分作为后缀名
        String displayExtension = extension.lastIndexOf(".") != -1 ?
                extension.substring(extension.lastIndexOf(".") + 1) : null;
        return matchType(mime, displayExtension);
    }

    /**
     * 参照*MimeType类中的类型区分顺序
     *
     * @param mime      mimeName
     * @param extension 扩展名
     * @return mime类型, 获取不到则为Other类型
     */
    public final MimeType matchType(String mime, String extension) {
        // Runs three passes in priority order: an exact MIME match, then the extension, then the
        // MIME's special tag. Each pass returns the first type in mimeTypes that accepts the
        // value, and otherType is returned when none does, so the result is never null.
        MimeType type;
        // first pass: use direct mime-type matches
        if (!TextUtils.isEmpty(mime)) {
            for (MimeType mimeType : mimeTypes) {
                // 依据类型先后顺序，找到mime最先匹配的MimeType
                if (mimeType.matchesMime(mime)) {
                    type = mimeType;
                    LogUtil.logDebug("From mime name " + type.getTypeName(), new Object[0]);
                    // 匹配到立即停止循环并返回mimeType
                    return type;
                }
            }
        }

        // 判断extension是否合法
        if (!TextUtils.isEmpty(extension)) {
            // A leading dot is dropped so .png and png match alike, while a lone dot is kept as it
            // is.
            if (extension.startsWith(".") && !TextUtils.equals(extension, ".")) {
                extension = extension.substring(1);
            }

            for (MimeType mimeType : mimeTypes) {
                // 判断所有mimeTypes中是否存在此extension
                if (mimeType.matchesExtension(extension)) {
                    type = mimeType;
                    LogUtil.logDebug("From extension " + type.getTypeName(), new Object[0]);
                    // 匹配到立即停止循环并返回mimeType
                    return type;
                }
            }
        }

        // The tag pass runs after the extension pass, so a claimed extension wins over a tag match
        // on the MIME.
        if (!TextUtils.isEmpty(mime)) {
            for (MimeType mimeType : mimeTypes) {
                // 判断所有mimeTypes中是否存在特殊标识的tag
                if (mimeType.matchesTag(mime)) {
                    type = mimeType;
                    LogUtil.logDebug("From special tag " + type.getTypeName(), new Object[0]);
                    return type;
                }
            }
        }

        type = otherType;
        LogUtil.logDebug("From default name other", new Object[0]);
        return type;
    }

    public static final class MimeRegistryHolder {
        /**
         * The holder class is initialised on first use of getInstance, and the JVM runs class
         * initialisation once under its own lock, so every caller shares one registry.
         */
        private static final MimeRegistry instance = new MimeRegistry();

        public static MimeRegistry getInstance() {
            return instance;
        }
    }
}
