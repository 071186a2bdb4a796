/*
 * Routes feed content by integer keys to pluggable handlers. register indexes each handler under
 * every source and template it reports. createItem looks up a handler by source to turn JSON into
 * a feed item, and createCell looks up one by template to build the matching view cell. A source
 * with no handler falls back to the default JSON mapping, while a template with no handler yields
 * no cell.
 */
package com.raltarel.feed.manager;

import android.content.Context;

import com.raltarel.core.BLLog;
import com.raltarel.feed.model.ExtFeedItem;
import com.raltarel.feed.ui.cells.BaseCell;

import java.util.HashMap;

public class ContentManager {

    /**
     * Both maps may hold the same handler under many keys; a later registration for a key replaces
     * the earlier one.
     */
    private HashMap<Integer, IContentHandler> sourceHandlers = new HashMap<>();
    private HashMap<Integer, IContentHandler> templateHandlers = new HashMap<>();

    public BaseCell createCell(int template, Context context) {
        IContentHandler handler = templateHandlers.get(template);
        if (handler == null) {
            return null;
        }
        // Any exception from the handler is logged and turned into a null result, the same as an
        // unknown template.
        try {
            return handler.createCell(template, context);
        } catch (Exception e) {
            BLLog.e(e);
        }
        return null;
    }

    public ExtFeedItem createItem(int source, String jsonStr) {
        IContentHandler handler = sourceHandlers.get(source);
        if (handler == null) {
            return DefaultContentHandler.createItem(source, jsonStr);
        }
        try {
            return handler.createItem(jsonStr);
        } catch (Exception e) {
            BLLog.e(e);
        }
        return null;
    }

    public void register(IContentHandler handler) {
        if (handler == null) {
            return;
        }

        int[] sources = handler.getSupportSources();
        if (sources != null) {
            for (int s : sources) {
                sourceHandlers.put(s, handler);
            }
        }

        int[] templates = handler.getSupportTemplates();
        if (templates != null) {
            for (int t : templates) {
                templateHandlers.put(t, handler);
            }
        }
    }

    public boolean supportSource(int source) {
        return sourceHandlers.containsKey(source);
    }

    public boolean supportTemplate(int template) {
        return templateHandlers.containsKey(template);
    }

    public interface IContentHandler {
        int[] getSupportSources();

        int[] getSupportTemplates();

        ExtFeedItem createItem(String jsonStr);

        BaseCell createCell(int template, Context context);
    }
}
