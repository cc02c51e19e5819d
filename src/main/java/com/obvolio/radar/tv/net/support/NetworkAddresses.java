/*
 * Helpers for network diagnostics: two configurable media host names, a DNS lookup of a host, the
 * device's first DNS server read from system properties, and its first non-loopback IPv4 address.
 * resolveHostAddress and getLocalIpAddress return an empty string on failure, while getDnsServer
 * returns null.
 */
package com.obvolio.radar.tv.net.support;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class NetworkAddresses {
    /**
     * Public and non-final, so callers can reassign these hosts at runtime.
     */
    public static String STREAM_HOST = "stream.media-host.example";
    public static String RTMP_HOST = "rtmp.media-host.example";

    public static String resolveHostAddress(String host) {
        String address = "";
        try {
            // Only one address is returned, even when the host resolves to several.
            InetAddress inetAddress = InetAddress.getByName(host);
            address = inetAddress.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return address;
    }

    public static String getDnsServer() {
        Process process = null;
        BufferedReader reader = null;
        String server = null;
        try {
            process = Runtime.getRuntime().exec("getprop net.dns1");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first output line is read; it is null when the command prints nothing.
            server = reader.readLine();
            return server;
        } catch (IOException e) {
            return server;
        } finally {
            // If exec itself fails, reader and process are still null here.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are scanned in the order the platform reports them,
            // and the first IPv4 address that is not loopback is returned. IPv6 addresses are
            // skipped.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
