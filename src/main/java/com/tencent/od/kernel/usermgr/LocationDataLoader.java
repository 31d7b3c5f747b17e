/*
 * Parses bundled XML assets into lists of LocationManager.Region, one method for the states of a
 * region and one for the cities of a state. Both build the asset path from their arguments and
 * return an empty list when the region is empty or the asset cannot be opened. Both keep only
 * elements whose Code and Name attributes are both present, and close the stream when parsing
 * ends, including when it throws.
 */
package com.tencent.od.kernel.usermgr;

import android.text.TextUtils;
import android.util.Xml;

import com.tencent.od.common.ODCore;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LocationDataLoader {
    /**
     * For region X the asset is location_data/X/X.xml, and State elements are collected in
     * document order. A failed open becomes an empty list, while an IOException or
     * XmlPullParserException raised during parsing propagates to the caller.
     */
    public static List<LocationManager.Region> loadStates(String region) throws IOException, XmlPullParserException {
        final List<LocationManager.Region> states = new LinkedList<LocationManager.Region>();

        if (TextUtils.isEmpty(region)) {
            return states;
        }

        final String path = "location_data/" + region + "/" + region + ".xml";

        final InputStream is;
        try {
            is = ODCore.getInstance().context.getAssets().open(path);
        } catch (Exception e) {
            return states;
        }

        try {
        final XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(is, "utf-8");

        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                if ("State".equals(xpp.getName())) {
                    final String code = xpp.getAttributeValue(null, "Code");
                    final String name = xpp.getAttributeValue(null, "Name");

                    final LocationManager.Region r = new LocationManager.Region(code, name);
                    // The Region is built before this check, but only entries with both attributes
                    // reach the list.
                    if (code != null && name != null) {
                        states.add(r);
                    }
                }
                break;
            case XmlPullParser.END_TAG:
                if ("location_data/Country.xml".equals(xpp.getName())) {
                }
                break;
            }
            eventType = xpp.next();
        }
        } finally {
            is.close();
        }

        return states;
    }

    /**
     * With an empty state, region X reads location_data/X/X_state.xml; with state S it reads
     * location_data/X/S/S.xml. City elements are collected the same way as states, with the same
     * empty-list and exception rules.
     */
    public static List<LocationManager.Region> loadCities(String region, String state) throws IOException,
            XmlPullParserException {
        final List<LocationManager.Region> cities = new LinkedList<LocationManager.Region>();

        if (TextUtils.isEmpty(region)) {
            return cities;
        }

        final String path;
        if (TextUtils.isEmpty(state)) {
            path = "location_data/" + region + "/" + region + "_state.xml";
        } else {
            path = "location_data/" + region + "/" + state + "/" + state + ".xml";
        }

        final InputStream is;
        try {
            is = ODCore.getInstance().context.getAssets().open(path);
        } catch (Exception e) {
            return cities;
        }

        try {
        final XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(is, "utf-8");

        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                if ("City".equals(xpp.getName())) {
                    final String code = xpp.getAttributeValue(null, "Code");
                    final String name = xpp.getAttributeValue(null, "Name");

                    final LocationManager.Region r = new LocationManager.Region(code, name);
                    if (code != null && name != null) {
                        cities.add(r);
                    }
                }
                break;
            case XmlPullParser.END_TAG:
                if (path.equals(xpp.getName())) {
                }
                break;
            }
            eventType = xpp.next();
        }
        } finally {
            is.close();
        }

        return cities;
    }
}
