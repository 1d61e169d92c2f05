// Stand-in for AppCompat's cascading-menu entry: one popup of a menu.
package app.menu;

public class MenuItemEntry {
    public final MenuPopupWindow popup;

    public MenuItemEntry(MenuPopupWindow popup) {
        this.popup = popup;
    }
}
