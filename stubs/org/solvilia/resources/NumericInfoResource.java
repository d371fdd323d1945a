// Stand-in for the grid job description classes, written for this project; not the real library.
package org.solvilia.resources;

/** A numeric value published by a Vsite under a tag (e.g. "NJS Load"). */
public class NumericInfoResource extends Resource {
    private final String tag;
    private final double value;

    public NumericInfoResource(String tag, double value) {
        this.tag = tag;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public double getValue() {
        return value;
    }
}
