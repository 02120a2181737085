// Stands in for the vendor platform's ad-firewall whitelist entry.
package miui.security.adfirewall;

public class AdWhiteItem {
    public String packageName;
    public String[] sdks;
    public String[] signatures;
}
