// Replacement for the settings-screen library cn.fmsoft.ioslikeui: sizes in pixels.
package cn.fmsoft.ioslikeui;

public final class IosLikeConstant {
    public static final int ITEM_TEXT_SIZE = 32;
    public static final int TITLE_BAR_HEIGHT = 96;
}
