// Stand-in for the grid job description classes, written for this project; not the real library.
package org.solvilia.ajo;

import org.solvilia.AJOIdentifier;

/** Base of all actions. Each action gets a fresh id when it is constructed. */
public abstract class AbstractAction {
    private static int next_number = 1;

    private String name;
    private AJOIdentifier id;

    protected AbstractAction(String name) {
        this.name = name;
        this.id = new AJOIdentifier(name, nextNumber());
    }

    private static synchronized int nextNumber() {
        return next_number++;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AJOIdentifier getId() {
        return id;
    }

    public void setId(AJOIdentifier id) {
        this.id = id;
    }
}
