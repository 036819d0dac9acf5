// Replacement for the settings-screen library cn.fmsoft.ioslikeui: one row of a settings list.
package cn.fmsoft.ioslikeui;

public class SettingInfo {

    private final String id;
    final String title;

    SettingInfo(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }
}
