/*
 * Read and write pairs for a category held by Realm: the integer id and sort, and the strings
 * identifier, name_ru and name_en.
 */
package io.realm;

public interface CategoryRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$identifier();
    public void realmSet$identifier(String value);
    public String realmGet$name_ru();
    public void realmSet$name_ru(String value);
    public String realmGet$name_en();
    public void realmSet$name_en(String value);
    public int realmGet$sort();
    public void realmSet$sort(int value);
}
