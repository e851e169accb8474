/*
 * Holds the fixed set of main sticker categories as StickerMainCatBean entries with ids and
 * display names. getStickerMainCatLists builds the whole list, while getStickers, getTypography
 * and getSmileys each build one matching category on its own. The id of a category bean is what
 * DownloadStickerCatFromServer sends as cat_id.
 */
package com.Store.ArrayLists;

import com.auto.crop.StickerMainCatBean;

import java.util.ArrayList;

public class StickerMainCatList {
    /**
     * Replaced by a new list on each call to getStickerMainCatLists; it is null until the first
     * call.
     */
    public static ArrayList<StickerMainCatBean> stickerMainCatLists;

    /**
     * Builds 21 categories with consecutive ids 48 to 68 in list order, so an entry's index is its
     * id minus 48. For example, "Glitter" with id 59 sits at index 11.
     */
    public static ArrayList<StickerMainCatBean> getStickerMainCatLists() {
        StickerMainCatBean stickerMainCatBean;
        // A fresh list on each call, so callers holding an earlier list keep their own entries.
        stickerMainCatLists = new ArrayList<>();

        // One local variable is reused for every entry; each add stores the new bean made just
        // before it.
        stickerMainCatBean = new StickerMainCatBean(48, "Stickers");
        stickerMainCatLists.add(stickerMainCatBean);

        stickerMainCatBean = new StickerMainCatBean(49, "Typography");
        stickerMainCatLists.add(stickerMainCatBean);

        stickerMainCatBean = new StickerMainCatBean(50, "Backgrounds");
        stickerMainCatLists.add(stickerMainCatBean);

        stickerMainCatBean = new StickerMainCatBean(51, "Fonts");
        stickerMainCatLists.add(stickerMainCatBean);

        stickerMainCatBean = new StickerMainCatBean(52, "Smileys");
        stickerMainCatLists.add(stickerMainCatBean);

        stickerMainCatBean = new StickerMainCatBean(53, "Filters");
        stickerMainCatLists.add(stickerMainCatBean);

        stickerMainCatBean = new StickerMainCatBean(54, "Gradients");
        stickerMainCatLists.add(stickerMainCatBean);

        stickerMainCatBean = new StickerMainCatBean(55, "Bokeh");
        stickerMainCatLists.add(stickerMainCatBean);

        stickerMainCatBean = new StickerMainCatBean(56, "Overlay");
        stickerMainCatLists.add(stickerMainCatBean);

        stickerMainCatBean = new StickerMainCatBean(57, "Light Leaks");
        stickerMainCatLists.add(stickerMainCatBean);

        stickerMainCatBean = new StickerMainCatBean(58, "Lens Flare");
        stickerMainCatLists.add(stickerMainCatBean);

        stickerMainCatBean = new StickerMainCatBean(59, "Glitter");
        stickerMainCatLists.add(stickerMainCatBean);

        stickerMainCatBean = new StickerMainCatBean(60, "Icons");
        stickerMainCatLists.add(stickerMainCatBean);

        stickerMainCatBean = new StickerMainCatBean(61, "Brush");
        stickerMainCatLists.add(stickerMainCatBean);

        stickerMainCatBean = new StickerMainCatBean(62, "GIFs");
        stickerMainCatLists.add(stickerMainCatBean);

        stickerMainCatBean = new StickerMainCatBean(63, "Ribbons");
        stickerMainCatLists.add(stickerMainCatBean);

        stickerMainCatBean = new StickerMainCatBean(64, "SFrames");
        stickerMainCatLists.add(stickerMainCatBean);

        stickerMainCatBean = new StickerMainCatBean(65, "Masks");
        stickerMainCatLists.add(stickerMainCatBean);

        stickerMainCatBean = new StickerMainCatBean(66, "Labels");
        stickerMainCatLists.add(stickerMainCatBean);

        stickerMainCatBean = new StickerMainCatBean(67, "Tags");
        stickerMainCatLists.add(stickerMainCatBean);

        stickerMainCatBean = new StickerMainCatBean(68, "Shapes");
        stickerMainCatLists.add(stickerMainCatBean);

        // The same list object is also left in the static field.
        return stickerMainCatLists;
    }


    /**
     * Returns a new bean equal in id and name to the list's first entry, not the object held in
     * the list.
     */
    public static StickerMainCatBean getStickers() {
        return new StickerMainCatBean(48, "Stickers");
    }
    /**
     * Matches the list entry at index 1 (id 49).
     */
    public static StickerMainCatBean getTypography() {
        return new StickerMainCatBean(49, "Typography");
    }



    /**
     * Matches the list entry at index 4 (id 52), created fresh on each call.
     */
    public static StickerMainCatBean getSmileys() {
        return new StickerMainCatBean(52, "Smileys");
    }



}
