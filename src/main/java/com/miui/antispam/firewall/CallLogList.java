/*
 * Opens the firewall log activity with query target 101.
 */
package com.miui.antispam.firewall;

public class CallLogList extends FirewallLog {

    public CallLogList() {
        super(101);
    }
    
}
