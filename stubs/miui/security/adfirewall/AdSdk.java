// Stands in for the vendor platform's ad-firewall SDK record.
package miui.security.adfirewall;

import java.util.List;

public class AdSdk {
    public String name;
    public String zhName;
    public String version;
    public List<String> packages;
    public List<String> hosts;
}
