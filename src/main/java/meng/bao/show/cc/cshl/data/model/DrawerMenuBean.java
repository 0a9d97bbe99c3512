/*
 * Holds one drawer menu entry: a title, a Drawable icon and an int mark, each set and read through
 * a plain setter and getter.
 */
package meng.bao.show.cc.cshl.data.model;

import android.graphics.drawable.Drawable;

/**
 * 抽屉里菜单的 javabean
 */
public class DrawerMenuBean {

    private String menuTitle;

    private Drawable menuDrawable;

    /**
     * Being an int, menuMark reads 0 until setMenuMark is called.
     */
    private int menuMark;

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public Drawable getMenuDrawable() {
        return menuDrawable;
    }

    public void setMenuDrawable(Drawable menuDrawable) {
        this.menuDrawable = menuDrawable;
    }

    public int getMenuMark() {
        return menuMark;
    }

    public void setMenuMark(int menuMark) {
        this.menuMark = menuMark;
    }
}
