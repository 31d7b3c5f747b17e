/*
 * A module that serves country, state and city lists parsed from bundled XML assets. Countries are
 * parsed here on first request and kept in countries; states and cities are delegated to
 * LocationDataLoader and memoised in per-key maps. Each lookup returns the cached list instance
 * itself. Only non-empty results are cached, so a missing or failed asset is read again on the
 * next call.
 */
package com.tencent.od.kernel.usermgr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.tencent.od.common.ODCore;
import com.tencent.od.common.module.Module;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LocationManager extends Module {
    /**
     * Plain code and name pair shared by countries, states and cities; both fields are public and
     * mutable.
     */
    public static final class Region {
        public String code;
        public String name;

        Region(String c, String n) {
            code = c;
            name = n;
        }
    }

    List<Region> countries = new LinkedList<Region>();
    /**
     * Keyed by the region argument of getStates; citiesCache below is keyed by region and state
     * joined with a pipe.
     */
    Map<String, List<Region>> statesCache = new LinkedHashMap<String, List<Region>>();
    Map<String, List<Region>> citiesCache = new LinkedHashMap<String, List<Region>>();

    @Override
    public final void init() {
    }

    @Override
    public final void destroy() {
    }

    /**
     * A non-empty countries list is a cache hit. The parsed list is assigned only after the
     * document reaches its end, so an IO or parse error is logged and leaves countries as it was,
     * typically empty, which makes the next call retry.
     */
    public final List<Region> getCountries() {
        if (countries.size() > 0) {
            return countries;
        }

        InputStream in = null;
        try {
            final Context ctx = ODCore.getInstance().context;
            final List<Region> cs = new LinkedList<Region>();

            final XmlPullParser xpp = Xml.newPullParser();
            in = ctx.getAssets().open("location_data/Country.xml");
            xpp.setInput(in, "utf-8");

            int eventType = xpp.getEventType();
            Region current;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // Unlike the loader methods, entries are kept here even when Code or Name is
                    // missing.
                    if ("CountryRegion".equals(xpp.getName())) {
                        final String code = xpp.getAttributeValue(null, "Code");
                        final String name = xpp.getAttributeValue(null, "Name");

                        current = new Region(code, name);
                        cs.add(current);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("location_data/Country.xml".equals(xpp.getName())) {
                    }
                    break;
                }
                eventType = xpp.next();
            }

            countries = cs;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return countries;
    }

    /**
     * A null or empty region passes through to the loader, which returns an empty list, and empty
     * results are never stored.
     */
    public final List<Region> getStates(String region) {
        if (statesCache.containsKey(region)) {
            return statesCache.get(region);
        }

        List<Region> states = new LinkedList<Region>();
        try {
            states = LocationDataLoader.loadStates(region);
            if (states.size() > 0) { // only cache those with data
                statesCache.put(region, states);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return states;
    }

    public final List<Region> getCities(String region, String state) {
        List<Region> cities = new LinkedList<Region>();
        if (TextUtils.isEmpty(region)) {
            return cities;
        }
        // The state is joined as text, so region A with a null state gives the key A|null and with
        // an empty state gives A|. Both keys load the same _state asset but are cached separately.
        final String key = region + "|" + state;
        if (citiesCache.containsKey(key)) {
            return citiesCache.get(key);
        }
        try {
            cities = LocationDataLoader.loadCities(region, state);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        if (cities.size() > 0) { // only cache those with data
            citiesCache.put(key, cities);
        }

        return cities;
    }
}
