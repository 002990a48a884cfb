/*
 * Lazily created shared holder for three collections set from outside: packs keyed by integer, a
 * list of integer ids and a list of strings. Each getter returns null until its setter has run,
 * and the setters and getters pass the collections by reference, not by copy.
 */
package com.garletra.limefull.Data;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PacksSubs {

    private static PacksSubs ourInstance;
    ArrayList<Integer> packComplex;
    LinkedHashMap<Integer, Subscription> packs;
    ArrayList<String> subsPack;

    public static PacksSubs getInstance() {
        if (ourInstance == null) ourInstance = new PacksSubs();

        return ourInstance;
    }

    public ArrayList<Integer> getPackComplex() {
        return packComplex;
    }

    public LinkedHashMap<Integer, Subscription> getPacks() {
        return packs;
    }

    public ArrayList<String> getSubsPack() {
        return subsPack;
    }

    public void setPacks(LinkedHashMap<Integer, Subscription> packs) {
        this.packs = packs;
    }

    public void setPacksComplex(ArrayList<Integer> packComplex) {
        this.packComplex = packComplex;
    }

    public void setSubPack(ArrayList<String> sub) {
        subsPack = sub;
    }
}
