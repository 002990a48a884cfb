/*
 * Accessor pairs for a programme item: time, title and description as Strings, with begin and end
 * as boxed Long values that may be null.
 */
package io.realm;

public interface TeleprogrammItemRealmProxyInterface {
    public String realmGet$time();
    public void realmSet$time(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$desc();
    public void realmSet$desc(String value);
    public Long realmGet$begin();
    public void realmSet$begin(Long value);
    public Long realmGet$end();
    public void realmSet$end(Long value);
}
