package com.raltarel.core.ui;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/** The icon items of an ActionTopBarView; each reaches onOptionsItemSelected as a MenuItem. */
public class MenuBuilder {
    private final Menu menu;
    private final List<MenuItem> items = new ArrayList<>();

    public MenuBuilder(Context context) {
        menu = new PopupMenu(context, new View(context)).getMenu();
    }

    public MenuBuilder add(int id, int iconRes) {
        items.add(menu.add(Menu.NONE, id, items.size(), "").setIcon(iconRes));
        return this;
    }

    public List<MenuItem> getItems() {
        return items;
    }
}
