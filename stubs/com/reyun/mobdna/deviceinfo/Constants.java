/*
 * Stand-in for Reyun's com.reyun.mobdna.deviceinfo.Constants (not served by any registry). The real values are hidden
 * strings; here each field holds only its own name (arrays: the name and index of each element), so no vendor
 * matches and IdentifierTask takes its fallback.
 */
package com.reyun.mobdna.deviceinfo;

public class Constants {
    public static final String brandA = "brandA";
    public static final String brandB = "brandB";
    public static final String brandC = "brandC";
    public static final String brandD = "brandD";
    public static final String brandE = "brandE";
    public static final String brandF = "brandF";
    public static final String brandG = "brandG";
    public static final String brandH = "brandH";
    public static final String brandI = "brandI";
    public static final String brandJ = "brandJ";
    public static final String brandK = "brandK";
    public static final String brandL = "brandL";
    public static final String brandM = "brandM";
    public static final String brandN = "brandN";
    public static final String brandO = "brandO";
    public static final String brandP = "brandP";
    public static final String[] bindArgsA = {"bindArgsA[0]", "bindArgsA[1]", "bindArgsA[2]"};
    public static final String[] bindArgsB = {"bindArgsB[0]", "bindArgsB[1]", "bindArgsB[2]"};
    public static final String[] bindArgsC = {"bindArgsC[0]", "bindArgsC[1]", "bindArgsC[2]"};
    public static final String[] queryArgs = {"queryArgs[0]", "queryArgs[1]", "queryArgs[2]"};
    public static final String[] serviceBindArgs = {"serviceBindArgs[0]"};
    public static final String[] packageBindArgs = {"packageBindArgs[0]", "packageBindArgs[1]", "packageBindArgs[2]",
            "packageBindArgs[3]"};
    public static final String[] directBindArgs = {"directBindArgs[0]", "directBindArgs[1]", "directBindArgs[2]",
            "directBindArgs[3]", "directBindArgs[4]"};
    public static final String[] signatureBindArgs = {"signatureBindArgs[0]", "signatureBindArgs[1]",
            "signatureBindArgs[2]", "signatureBindArgs[3]", "signatureBindArgs[4]"};
    public static final String[] providerArgs = {"providerArgs[0]", "providerArgs[1]", "providerArgs[2]"};
    public static final String[] propertyArgs = {"propertyArgs[0]", "propertyArgs[1]", "propertyArgs[2]",
            "propertyArgs[3]", "propertyArgs[4]"};
    public static final String[] componentBindArgs = {"componentBindArgs[0]", "componentBindArgs[1]",
            "componentBindArgs[2]", "componentBindArgs[3]", "componentBindArgs[4]"};
    public static final String[] reflectArgs = {"reflectArgs[0]", "reflectArgs[1]"};
    public static final String externalDirKey = "externalDirKey";
    public static final String externalFileKey = "externalFileKey";
    public static final String prefsNameSuffix = "prefsNameSuffix";
    public static final String prefsKey = "prefsKey";
}
