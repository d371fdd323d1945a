// Stand-in for the grid client library, written for this project; not the real library.
package com.belnonex.arcon.servlet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Knows the Vsites of the added gateways (static state). Each gateway URL offers exactly
 * one Vsite, named "STANDIN"; adding a gateway with a known URL again reuses its Vsite.
 */
public class VsiteManager {
    static final String VSITE_NAME = "STANDIN";

    static final Map<String, VsiteTh> vsites = new LinkedHashMap<String, VsiteTh>(); // by gateway URL

    public static synchronized void addGateway(Gateway gateway) {
        String url = gateway.reference.url;
        if (!vsites.containsKey(url)) {
            vsites.put(url, new VsiteTh(VSITE_NAME, new Reference.SSL(gateway.reference, VSITE_NAME)));
        }
    }

    public static synchronized Iterator<VsiteTh> getVsites() {
        return new ArrayList<VsiteTh>(vsites.values()).iterator();
    }
}
