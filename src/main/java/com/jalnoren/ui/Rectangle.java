package com.jalnoren.ui;

/**
 * The area of a list group's expander.
 */
public class Rectangle
{
    public int x;
    public int y;
    public int width;
    public int height;
}
