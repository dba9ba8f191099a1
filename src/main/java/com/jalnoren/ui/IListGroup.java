/*
 * Describes a group in an expandable list: its items, as a RespondingArrayList and as an
 * enumeration, its expanded state, the area of its expander, and its name, plain or localized.
 */
package com.jalnoren.ui;

import com.jalnoren.ILocalization;
import com.jalnoren.collections.RespondingArrayList;

import java.util.Enumeration;

/**
 * A group of items shown in an expandable list.
 */
public interface IListGroup
{
    Enumeration getItemEnumerator();

    int getItemCount();

    void setItems(RespondingArrayList items);

    RespondingArrayList getItems();

    boolean isExpanded();

    void setExpanded(boolean expanded);

    Rectangle getExpanderRectangle();

    void setExpanderRectangle(Rectangle rectangle);

    String getName();

    String getLocalizedName(ILocalization localization);
}
