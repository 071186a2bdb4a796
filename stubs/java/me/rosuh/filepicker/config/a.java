package me.rosuh.filepicker.config;

import java.util.ArrayList;

import me.rosuh.filepicker.a.c;

/** Stand-in for the file picker's file filter (me.rosuh filepicker, not served): keeps the items it returns. */
public abstract class a {
    public abstract ArrayList<c> a(ArrayList<c> files);
}
