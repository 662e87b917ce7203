/*
 * Startup license payload: status plus icon, name and max_number, read via Gson.
 */
package com.elletra.mc8x9.licensing;

public class LicenseInfo extends LicenseClient.Response {
    public String icon;
    public String name;
    public int max_number;
}
