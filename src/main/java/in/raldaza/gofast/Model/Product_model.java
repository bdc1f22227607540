/*
 * Holds one product as an unchanging set of values, built once by the constructor and then only
 * read through its getters. Unlike the cart row, it has no quantity and no persistence. It also
 * carries product_available alongside product_status, both as text.
 */
package in.raldaza.gofast.Model;

/**
 * One product row of the product and search lists.
 */
public class Product_model {
    String product_id;
    String category_id;
    String subcategory_id;
    String product_name;
    String product_description;
    String product_image;
    /**
     * Unit price as a double. ShopTest expects the lists to show it after "Rs.", for example Rs.90
     * for Mangoes.
     */
    double product_price_unit;
    String product_status;
    String product_available;

    public Product_model(String product_id, String category_id, String subcategory_id, String product_name, String product_description, String product_image, double product_price_unit, String product_status, String product_available) {
        this.product_id = product_id;
        this.category_id = category_id;
        this.subcategory_id = subcategory_id;
        this.product_name = product_name;
        this.product_description = product_description;
        this.product_image = product_image;
        this.product_price_unit = product_price_unit;
        this.product_status = product_status;
        this.product_available = product_available;
    }

    public String getProduct_id() {
        return this.product_id;
    }

    public String getCategory_id() {
        return this.category_id;
    }

    public String getSubcategory_id() {
        return this.subcategory_id;
    }

    public String getProduct_name() {
        return this.product_name;
    }

    public String getProduct_description() {
        return this.product_description;
    }

    public String getProduct_image() {
        return this.product_image;
    }

    public double getProduct_price_unit() {
        return this.product_price_unit;
    }

    public String getProduct_status() {
        return this.product_status;
    }

    public String getProduct_available() {
        return this.product_available;
    }
}
