/*
 * A FirewallLog built with the constant 102 and nothing added.
 */
package com.miui.antispam.firewall;

public class MmsLogList extends FirewallLog {

	public MmsLogList() {
		super(102);
	}
	
}
