/*
 * One menu entry with an order, code, name, icon and a visibility flag.
 */
package com.alroren.milking.model;

public class Menu {
    public Integer id;
    public int menuOrder;
    public String menuCode;//菜单编码:只是标识
    public String menuName;
    public String menuIcon;
    public boolean showFlag;//是否显示
}
