package com.alroren.milking;

import com.alroren.milking.model.Menu;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu catalogue: every menu the server offers (User.allmenu, kept in the local menu tables).
 */
public class MenuService {

    /** A new list each call, so the caller may remove the menus it shows elsewhere. */
    public static List<Menu> getAllMenu() {
        List<Menu> all = MilkingApplication.getInstance().getLoginUser().allmenu;
        return all == null ? new ArrayList<Menu>() : new ArrayList<Menu>(all);
    }
}
