/*
 * Holds one PRODUCT row as plain nullable fields that ProductDao reads and writes, plus two
 * helpers that decode fields stored as JSON text. title holds a JSON map of locale to text, which
 * getName resolves through LocUtils. image holds a JSON array of images, which getImage(int)
 * parses on every call.
 */
package com.belvenex.common.dao;

import com.belvenex.common.api.GsonRequest;
import com.belvenex.common.api.ProductsApi;
import com.belvenex.common.utils.LocUtils;

import java.io.Serializable;

/** 
 * Entity mapped to table "PRODUCT".
 */
public class Product implements Serializable {

    private Long id;
    private String title;
    private String subtitle;
    private String description;
    private String info;
    private String category;
    private String country_code;
    private String region;
    /**
     * JSON array text, not a url; getImage() returns it raw while getImage(int) parses it.
     */
    private String image;
    /**
     * Boxed so that a NULL column stays null rather than becoming false.
     */
    private Boolean on_shelf;
    private Boolean deleted_flag;

    public Product() {
    }

    public Product(Long id) {
        this.id = id;
    }

    /**
     * Argument order must match the column order in ProductDao.readEntity, which calls this with
     * all eleven values.
     */
    public Product(Long id, String title, String subtitle, String description, String info, String category, String
            country_code, String region, String image, Boolean on_shelf, Boolean deleted_flag) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.info = info;
        this.category = category;
        this.country_code = country_code;
        this.region = region;
        this.image = image;
        this.on_shelf = on_shelf;
        this.deleted_flag = deleted_flag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Boolean getOn_shelf() {
        return on_shelf;
    }

    public void setOn_shelf(Boolean on_shelf) {
        this.on_shelf = on_shelf;
    }

    public Boolean getDeleted_flag() {
        return deleted_flag;
    }

    public void setDeleted_flag(Boolean deleted_flag) {
        this.deleted_flag = deleted_flag;
    }

    // KEEP METHODS - put your custom methods here

    /**
     * The url of the given kind (ProductsApi.Img.THUMB to ORIGINAL) of the first stored image; null
     * when there is none.
     */
    public String getImage(int kind) {
        // Parsed again on each call with nothing cached. "[]" gives an empty array and so null,
        // and only the first image is ever read.
        ProductsApi.Img[] imgs = GsonRequest.gson.fromJson(image, ProductsApi.Img[].class);
        return imgs == null || imgs.length == 0 ? null : imgs[0].get(kind);
    }

    /**
     * The title in the device's locale.
     */
    public String getName() {
        // Example: with title {"en":"Airport"} on a de_DE device, "de_DE", "de-DE" and "de" are
        // missing, so "en" wins and this returns Airport; a null title gives null.
        return LocUtils.apply(title);
    }

    // KEEP METHODS END
}
