/*
 * Parses an endpoint id as a decimal user id and returns 0 when the id is null or not a number.
 */
package com.tencent.od.core.av.impl;

public final class UserIdParser {
    public static long parseUserId(String endpointId) {
        long result = 0;
        try {
            result = Long.valueOf(endpointId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }
}
