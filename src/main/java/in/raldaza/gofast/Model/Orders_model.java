/*
 * Holds one order record as a plain mutable object with no checks on any value. The constructor
 * fills all ten fields from its positional arguments, and each field has a getter and setter that
 * read or write it directly. The fields are package-private, so code in the same package can also
 * reach them without the accessors.
 */
package in.raldaza.gofast.Model;

public class Orders_model {
    long customer_id;
    long customer_order_id;
    /**
     * Kept as a number, so any leading zero or plus sign in a phone-style value is lost when it is
     * stored here.
     */
    long order_alternate_customer_number;
    /**
     * The date is kept twice, as this free-form string and as the long order_date_time, and
     * nothing here keeps the two in step.
     */
    String order_date;
    long order_date_time;
    long order_delivered_time;
    String order_status;
    String order_id;
    long total_amount;
    String order_address;

    /**
     * The parameter order differs from the field order above, and several neighbouring parameters
     * are longs. Swapping, for example, customer_id and total_amount still compiles, so callers
     * must follow this list exactly. String arguments may be null and are stored as given.
     */
    public Orders_model(long customer_order_id, String order_id, long customer_id, long total_amount, String order_address, long order_alternate_customer_number, String order_date, long order_date_time, String order_status, long order_delivered_time) {
        this.customer_order_id = customer_order_id;
        this.order_id = order_id;
        this.customer_id = customer_id;
        this.total_amount = total_amount;
        this.order_address = order_address;
        this.order_alternate_customer_number = order_alternate_customer_number;
        this.order_date = order_date;
        this.order_date_time = order_date_time;
        this.order_status = order_status;
        this.order_delivered_time = order_delivered_time;
    }

    public long getCustomer_order_id() {
        return this.customer_order_id;
    }

    public void setCustomer_order_id(long customer_order_id) {
        this.customer_order_id = customer_order_id;
    }

    public String getOrder_id() {
        return this.order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public long getCustomer_id() {
        return this.customer_id;
    }

    public void setCustomer_id(long customer_id) {
        this.customer_id = customer_id;
    }

    public long getTotal_amount() {
        return this.total_amount;
    }

    public void setTotal_amount(long total_amount) {
        this.total_amount = total_amount;
    }

    public String getOrder_address() {
        return this.order_address;
    }

    public void setOrder_address(String order_address) {
        this.order_address = order_address;
    }

    public long getOrder_alternate_customer_number() {
        return this.order_alternate_customer_number;
    }

    public void setOrder_alternate_customer_number(long order_alternate_customer_number) {
        this.order_alternate_customer_number = order_alternate_customer_number;
    }

    public String getOrder_date() {
        return this.order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public long getOrder_date_time() {
        return this.order_date_time;
    }

    public void setOrder_date_time(long order_date_time) {
        this.order_date_time = order_date_time;
    }

    public String getOrder_status() {
        return this.order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public long getOrder_delivered_time() {
        return this.order_delivered_time;
    }

    public void setOrder_delivered_time(long order_delivered_time) {
        this.order_delivered_time = order_delivered_time;
    }
}
