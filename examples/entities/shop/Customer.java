/*
 * A JPA entity with a first name, age, active flag and list of purchases, read through getters;
 * only the first name also has a setter.
 */
package shop;

import java.util.List;

import javax.persistence.Entity;

@Entity
public class Customer {
    private String firstName;
    private int age;
    private boolean active;
    private List<Purchase> purchases;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public int getAge() {
        return age;
    }

    public boolean isActive() {
        return active;
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }
}
