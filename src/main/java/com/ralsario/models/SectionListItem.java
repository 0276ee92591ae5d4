/*
 * List row pairing an arbitrary item with its section and label; its text form is the item's.
 */
package com.ralsario.models;

public class SectionListItem
{
    public String section;
    public String label;
    public Object item;

    public SectionListItem(Object item, String section, String label)
    {
        super();
        this.item = item;
        this.section = section;
        this.label = label;
    }

    /**
     * Delegates to item.toString(), so a null item throws a NullPointerException here.
     */
    @Override
    public String toString()
    {
        return item.toString();
    }
}
