/*
 * Holds the customer's name, number, email, address and id, all set once by the constructor.
 * Getters exist for everything except email, which nothing in this class reads.
 */
package in.raldaza.gofast.Model;

/**
 * The logged-in customer, as the login answer gives it. SharedPref stores it as JSON through Gson.
 */
public class Customer {
    String name;
    String number;
    String email;
    String address;
    long id;

    public Customer(String name, String number, String email, String address, long id) {
        this.name = name;
        this.number = number;
        this.email = email;
        this.address = address;
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public String getNumber() {
        return this.number;
    }

    public String getAddress() {
        return this.address;
    }

    public long getId() {
        return this.id;
    }
}
