package me.rosuh.filepicker.config;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Stand-in for the file picker's manager (me.rosuh filepicker, not served): the caller's activity a
 * and fragment b, the configuration c, and the paths chosen in FilePickerActivity (d()).
 */
public class g {
    public static final g d = new g();
    public static WeakReference<Activity> a;
    public static WeakReference<Fragment> b;
    public static f c;
    static final ArrayList<String> chosen = new ArrayList<>();

    public static WeakReference<Activity> a() {
        return a;
    }

    public static WeakReference<Fragment> b() {
        return b;
    }

    public static ArrayList<String> d() {
        return chosen;
    }
}
