package me.rosuh.filepicker.config;

/**
 * Stand-in for the file picker's configuration (me.rosuh filepicker, not served): d the most items
 * chosen, g the filter of the listed items, c whether files (not only folders) can be chosen.
 */
public class f {
    public final g manager;
    public int d = 1;
    public a g;
    public boolean c = true;

    public f(g manager) {
        this.manager = manager;
    }
}
