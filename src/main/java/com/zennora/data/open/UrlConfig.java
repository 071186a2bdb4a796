package com.zennora.data.open;

public class UrlConfig {

    private static String buildUrlPath(String url) {
        final String urlDcSdkPath = "%s%s";
        return String.format(urlDcSdkPath, System.getProperty("wk.local.host", url), RuntimeConfig.protobufUpload ? "/dc/fcompb.pgs" :
                RuntimeConfig.encryptedForm ? "/dc/fa.sec" : "/dc/fa.scmd");

    }

    public static String getUploadUrl(boolean isBackupUrl) {
        if (isBackupUrl) {
            return getLegacyUrl();
        }
        String host = "http://collect.example";
        if (RuntimeConfig.overseas) {
            host = "https://collect-intl.example";
        }
        if (RuntimeConfig.mode == 1) {
            if (RuntimeConfig.overseas) {
                host = "http://staging-intl.example";
            } else {
                host = "http://staging.example";
            }
        }
        return buildUrlPath(host);
    }

    public static String getSdkCode() {
        return RuntimeConfig.protobufUpload ? "00500104" :
                RuntimeConfig.encryptedForm ? "00500103" :
                        "00500101";

    }

    private static String getLegacyUrl() {
        String host = "http://203.0.113.10";
        if (RuntimeConfig.mode == 1) {
            host = "http://staging.example";
        }
        if (RuntimeConfig.overseas) {
            host = "https://collect-intl.example";
        }

        return buildUrlPath(host);
    }
}
