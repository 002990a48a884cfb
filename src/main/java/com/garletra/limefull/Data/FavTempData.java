/*
 * Keeps one shared, eagerly built list of favourite ids: addFav appends (duplicates and null
 * allowed), clearFavs empties it, and getFavs hands out the live list itself.
 */
package com.garletra.limefull.Data;

import java.util.ArrayList;
import java.util.List;

public class FavTempData {
    private static final FavTempData ourInstance = new FavTempData();
    private List<Long> favs = new ArrayList<>();
    private FavTempData() {
    }

    public static FavTempData getInstance() {
        return ourInstance;
    }

    public void clearFavs() {
        favs.clear();
    }

    public void addFav(Long fav) {
        favs.add(fav);
    }

    public List<Long> getFavs() {
        return favs;
    }
}
