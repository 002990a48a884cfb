/*
 * Eagerly created shared holder for client, server and device strings. setTechData fills these all
 * at once, and each has its own getter. A session id is made when the instance is built.
 */
package com.garletra.limefull.Data;

import java.util.Random;

public class TechData {
    private static final TechData ourInstance = new TechData();
    /**
     * Each of these stays null until setTechData runs.
     */
    private String clientIp = null;
    private String nameServer = null;
    private String dateTimeServer = null;
    private String userAgent = null;
    private String orgCompany = null;
    private String location = null;
    private String advertisingID = null;
    private String macAddress = null;
    /**
     * A random 64-bit value in lowercase hex without leading zeros, so 1 to 16 characters; no
     * setter changes it for the life of this instance.
     */
    private String sessionId = Long.toHexString(new Random().nextLong());

    private TechData() {
    }

    public static TechData getInstance() {
        return ourInstance;
    }

    public String getAdvertisingID() {
        return advertisingID;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getDateTimeServer() {
        return dateTimeServer;
    }

    public String getLocation() {
        return location;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getNameServer() {
        return nameServer;
    }

    public String getOrgCompany() {
        return orgCompany;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Overwrites all eight fields in one call, nulls included, so a partial update must pass the
     * old values back in; macAddress comes before advertisingID here.
     */
    public void setTechData(String clientIp, String nameServer, String dateTimeServer, String userAgent, String orgCompany, String location, String macAddress, String advertisingID) {
        this.clientIp = clientIp;
        this.nameServer = nameServer;
        this.dateTimeServer = dateTimeServer;
        this.userAgent = userAgent;
        this.orgCompany = orgCompany;
        this.location = location;
        this.macAddress = macAddress;
        this.advertisingID = advertisingID;
    }
}
