// Stand-in for the vendor framework's resource ids (miui.R): they name Android's own resources.
package miui;

public final class R {

    public static final class drawable {
        public static final int action_button_edit_light = android.R.drawable.ic_menu_edit;
        public static final int action_button_new_light = android.R.drawable.ic_menu_add;
        public static final int icon_settings_light = android.R.drawable.ic_menu_preferences;
    }

    public static final class style {
        public static final int TextAppearance_List_Primary = android.R.style.TextAppearance_Material_Subhead;
        public static final int TextAppearance_List_Secondary = android.R.style.TextAppearance_Material_Body1;
    }
}
