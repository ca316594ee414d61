/*
 * Stands in for the org.potato.mtr network tool (not served here): checkDns resolves the names it
 * is given, each "host:port", and answers "ip:port" for every IPv4 address found.
 */
package org.potato.mtr;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;

public class TraceRoute {

    public String[] checkDns(String... hosts) {
        ArrayList<String> result = new ArrayList<>();
        for (String host : hosts) {
            int colon = host.lastIndexOf(':');
            String name = colon < 0 ? host : host.substring(0, colon);
            String port = colon < 0 ? "" : host.substring(colon);
            try {
                for (InetAddress address : InetAddress.getAllByName(name)) {
                    if (!(address instanceof Inet4Address)) {
                        continue;
                    }
                    String entry = address.getHostAddress() + port;
                    if (!result.contains(entry)) {
                        result.add(entry);
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return result.toArray(new String[0]);
    }
}
