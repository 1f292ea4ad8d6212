/*
 * Shared service type values: two numeric type ids and three string tags, two of which label
 * entries in ServiceManager's picked-service list.
 */
package com.torsadex.helper;

public interface ServiceConstants
{

    public static final int TYPE_ID_FOR_REGULAR_MAINTENANCE = 1;
    public static final int TYPE_ID_FOR_DIAGNOSTIC = 2;
    public static final String TYPE_DIAGNOSE = "Diagnostic";
    public static final String TYPE_CUSTOM = "custom";
    public static final String TYPE_REG_MAINTENANCE = "regularMaintenance";

}
