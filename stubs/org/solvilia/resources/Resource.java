// Stand-in for the grid job description classes, written for this project; not the real library.
package org.solvilia.resources;

/** Base of all resources. */
public abstract class Resource {
}
