package com.auto.crop;

/**
 * A row of StickerCatMaster: a sub-category of a main sticker category.
 */
public class StickersCatBean {
    private String cat_id;
    private String category_name;
    private String sub_id;
    private String sub_category_name;

    /**
     * The parameter order is the StickerCatMaster column order.
     */
    public StickersCatBean(String cat_id, String category_name, String sub_id, String sub_category_name) {
        this.cat_id = cat_id;
        this.category_name = category_name;
        this.sub_id = sub_id;
        this.sub_category_name = sub_category_name;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getSub_id() {
        return sub_id;
    }

    public String getSub_category_name() {
        return sub_category_name;
    }
}
