package com.auto.crop;

/**
 * A main sticker category of the store (bottom bar): its server id and name.
 */
public class StickerMainCatBean {
    private int id;
    private String name;

    public StickerMainCatBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
