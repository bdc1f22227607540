/*
 * Pairs a subcategory's id and name with the id of its parent category. All three are set once in
 * the constructor and only read afterwards.
 */
package in.raldaza.gofast.Model;

/**
 * One entry of the subcategory spinner.
 */
public class SubCategoryModel {
    long subcategory_id;
    long category_id;
    String subcategory_name;

    public SubCategoryModel(long subcategory_id, long category_id, String subcategory_name) {
        this.subcategory_id = subcategory_id;
        this.category_id = category_id;
        this.subcategory_name = subcategory_name;
    }

    public long getSubcategory_id() {
        return this.subcategory_id;
    }

    public long getCategory_id() {
        return this.category_id;
    }

    public String getSubcategory_name() {
        return this.subcategory_name;
    }
}
