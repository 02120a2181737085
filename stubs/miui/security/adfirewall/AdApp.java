// Stands in for the vendor platform's ad-firewall record of one app.
package miui.security.adfirewall;

import java.util.List;

public class AdApp {
    public String packageName;
    public List<String> adNames;
    /** 2 = blocked, below 2 = not blocked. */
    public int blockState;
}
