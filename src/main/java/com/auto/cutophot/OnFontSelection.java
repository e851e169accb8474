package com.auto.cutophot;

/**
 * Told which font the user picked on the font pages; fontName is the asset file name, e.g.
 * "font1.ttf".
 */
public interface OnFontSelection {
    void onFontSelected(String fontName);
}
