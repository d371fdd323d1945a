// Stand-in for the grid job description classes, written for this project; not the real library.
package org.solvilia;

/** Identifies a job or action by name and number. Equal when number and name are equal. */
public class AJOIdentifier {
    private String name;
    private final int number;

    public AJOIdentifier(String name, int number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean equals(Object o) {
        if (!(o instanceof AJOIdentifier)) return false;
        AJOIdentifier other = (AJOIdentifier) o;
        return number == other.number
            && (name == null ? other.name == null : name.equals(other.name));
    }

    public int hashCode() {
        return 31 * number + (name == null ? 0 : name.hashCode());
    }

    public String toString() {
        return name + " #" + number;
    }
}
