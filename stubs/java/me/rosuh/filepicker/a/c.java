package me.rosuh.filepicker.a;

/** Stand-in for the file picker's file item (me.rosuh filepicker, not served): a path, e = is a directory. */
public class c {
    public final String path;
    public boolean e;

    public c(String path, boolean isDirectory) {
        this.path = path;
        this.e = isDirectory;
    }
}
