/*
 * Eagerly created singleton that holds the category map keyed by Integer id; getCategories returns
 * null until setCategories is called, and the LinkedHashMap keeps entries in insertion order.
 */
package com.garletra.limefull.Data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.LinkedHashMap;

public class Categories {
    private LinkedHashMap<Integer, Category> categories = null;
    private static final Categories ourInstance = new Categories();

    public static Categories getInstance() {
        return ourInstance;
    }

    private Categories() {
    }

    public @Nullable
    LinkedHashMap<Integer, Category> getCategories() {
        return categories;
    }

    public void setCategories(@NonNull LinkedHashMap<Integer, Category> categories) {
        this.categories = categories;
    }

}
