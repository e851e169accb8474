/*
 * Each instance holds one sticker pack as a fixed value: the constructor sets every field once and
 * there are no setters, so a bean never changes after it is built. AddBackgroundActivity reads the
 * beans of a sub-category and passes the first one's id as the SCID argument of
 * StickerDownloadFragment.
 */
package com.auto.crop;

/**
 * A row of StickerMaster: one sticker pack with its zip, preview and promo image paths on the
 * content server.
 */
public class StickersBean {
    private String id;
    private String subcat_id;
    private String item_name;
    private String zip_file;
    private String preview_image;
    private String promo_image;
    private String isActive;
    private String isDeleted;
    private String free_paid;
    private String cat_id;
    private String category_name;
    private String sub_category_name;

    /**
     * The parameter order is the StickerMaster column order.
     */
    public StickersBean(String id, String subcat_id, String item_name, String zip_file, String preview_image,
                        String promo_image, String isActive, String isDeleted, String free_paid, String cat_id,
                        String category_name, String sub_category_name) {
        this.id = id;
        this.subcat_id = subcat_id;
        this.item_name = item_name;
        this.zip_file = zip_file;
        this.preview_image = preview_image;
        this.promo_image = promo_image;
        this.isActive = isActive;
        this.isDeleted = isDeleted;
        this.free_paid = free_paid;
        this.cat_id = cat_id;
        this.category_name = category_name;
        this.sub_category_name = sub_category_name;
    }

    /**
     * The pack's server id, which AddBackgroundActivity puts into the fragment arguments as
     * "SCID".
     */
    public String getId() {
        return id;
    }

    public String getSubcat_id() {
        return subcat_id;
    }

    public String getItem_name() {
        return item_name;
    }

    /**
     * A path relative to CommonUtilities.ServerDefaultURL, as are the preview and promo image
     * paths; prefix it with that address to download it.
     */
    public String getZip_file() {
        return zip_file;
    }

    public String getPreview_image() {
        return preview_image;
    }

    public String getPromo_image() {
        return promo_image;
    }

    public String getFree_paid() {
        return free_paid;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getSub_category_name() {
        return sub_category_name;
    }
}
