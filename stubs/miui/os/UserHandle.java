// Stands in for the vendor platform's UserHandle helper.
package miui.os;

public class UserHandle {
    public static int myUserId() {
        return android.os.UserHandle.myUserId();
    }
}
