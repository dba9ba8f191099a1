package com.jalnoren.ui;

/**
 * An image of the platform, as handed out by com.jalnoren.Resources.
 */
public abstract class Image
{
    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Image getResized(int width, int height);
}
