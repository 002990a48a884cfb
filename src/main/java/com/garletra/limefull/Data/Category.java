/*
 * Realm model for one category with a primary-key id, an identifier, two names and a sort value.
 * The public getters read through the realmGet$ accessors, and the full constructor writes through
 * the realmSet$ accessors. This class implements those accessors for CategoryRealmProxyInterface
 * by reading and assigning the plain fields.
 */
package com.garletra.limefull.Data;

import io.realm.CategoryRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class Category extends RealmObject implements CategoryRealmProxyInterface {
    /**
     * Realm's primary key, so two stored categories cannot share an id.
     */
    @PrimaryKey
    private int id;
    private String identifier;
    private String name_ru;
    private String name_en;
    private int sort;

    /**
     * Realm needs this no-argument constructor to create instances; the instanceof check makes
     * context injection run only for proxy instances.
     */
    public Category() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Category(int id, String identifier, String nameRu, String nameEn, int sort) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$identifier(identifier);
        realmSet$name_ru(nameRu);
        realmSet$name_en(nameEn);
        realmSet$sort(sort);
    }

    public int getId() {
        return realmGet$id();
    }

    public String getIdentifier() {
        return realmGet$identifier();
    }

    public String getName_en() {
        return realmGet$name_en();
    }

    public String getName_ru() {
        return realmGet$name_ru();
    }

    public int getSort() {
        return realmGet$sort();
    }

    /**
     * Accessors required by CategoryRealmProxyInterface; here each one only returns or assigns its
     * field.
     */
    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$identifier() {
        return identifier;
    }

    @Override
    public String realmGet$name_en() {
        return name_en;
    }

    @Override
    public String realmGet$name_ru() {
        return name_ru;
    }

    @Override
    public int realmGet$sort() {
        return sort;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void realmSet$name_en(String name_en) {
        this.name_en = name_en;
    }

    @Override
    public void realmSet$name_ru(String name_ru) {
        this.name_ru = name_ru;
    }

    @Override
    public void realmSet$sort(int sort) {
        this.sort = sort;
    }
}
