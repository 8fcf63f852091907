/*
 * A JPA entity holding an id, a total and a code, each exposed only through a getter.
 */
package shop;

import javax.persistence.Entity;

@Entity
public class Purchase {
    private long id;
    private double total;
    private String code;

    public long getId() {
        return id;
    }

    public double getTotal() {
        return total;
    }

    public String getCode() {
        return code;
    }
}
