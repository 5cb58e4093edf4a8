package ufz.aloe.urban.model;

import java.awt.Point;

/**
 * Point's equals and hashCode compare only x and y, so two elements at one position with different
 * types are equal.
 */
public class Infrastructure extends Point {
    private int type;
    private int subType;

    /**
     * The Infrastructure class holds the position, type and subType of an
     * infrastructure element.
     *
     * @param x       x coordinate
     * @param y       y coordinate
     * @param type    the infrastructure type
     * @param subType the subType within the given type
     */
    public Infrastructure(final int x, final int y, final int type, final int subType) {
        super(x, y);
        this.subType = subType;
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public int getSubType() {
        return this.subType;
    }
}
