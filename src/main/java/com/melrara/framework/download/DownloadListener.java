package com.melrara.framework.download;

/**
 * The download pages' name for DownloadTaskListener.
 */
public abstract class DownloadListener extends DownloadTaskListener {
}
