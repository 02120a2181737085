// Stand-in for the vendor framework's miui.widget.EditableListView: a ListView with select-all for its multi-choice mode.
package miui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class EditableListView extends ListView {

    public EditableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAllItemsChecked() {
        return getCount() > 0 && getCheckedItemCount() == getCount();
    }

    public void setAllItemsChecked(boolean checked) {
        for (int i = 0; i < getCount(); i++) {
            setItemChecked(i, checked);
        }
    }
}
