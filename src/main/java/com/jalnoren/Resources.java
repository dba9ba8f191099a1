/*
 * Process-wide access point for bundled resources, installed once through setInstance. A subclass
 * supplies the resource and localisation paths and loads images. The base class opens streams
 * under the resource path and caches resized images in a shared table keyed by path and size.
 */
package com.jalnoren;

import com.jalnoren.ui.Image;

import java.io.InputStream;
import java.util.Hashtable;

public abstract class Resources
{
    public abstract String getL10NPath();
    public abstract String getResourcePath();
    public abstract Image getImage(String filePath);

    /**
     * Null until setInstance runs, so getInstance returns null before that.
     */
    static Resources instance = null;

    protected Hashtable images = new Hashtable();

    public static void setInstance(Resources instance)
        throws Exception
    {
        // A second call throws even when it passes the same object.
        if (Resources.instance == null)
            Resources.instance = instance;
        else
            throw new Exception("Resources instance already initialized.");
    }

    public static Resources getInstance()
    {
        return instance;
    }

    public void setImage(String fileName, Image image)
    {
        images.put(fileName, image);
    }

    public InputStream openInputStream(String fileName)
    {
        String fullFileName = getResourcePath() + fileName;
        // A path is resolved relative to the com.jalnoren package unless it starts with '/'. The
        // result is null when the resource is absent.
        return Resources.class.getResourceAsStream(fullFileName);
    }

    public void clearCache()
    {
        images.clear();
    }

    public Image getImage(String filePath, int width, int height)
    {
        String fullFileName = getResourcePath() + filePath;
        // With resource path "/res/", file "a.png", width 32 and height 16, the key is
        // "/res/a.png_32x16".
        String fullFileKey = fullFileName + "_" + String.valueOf(width) + "x" + String.valueOf(height);
        Image resizedImage;
        if (images.containsKey(fullFileKey))
        {
            resizedImage = (Image)images.get(fullFileKey);
        }
        else
        {
            Image image = getImage(filePath);
            // Only a resized copy is cached; an image already at the requested size, or a null
            // from getImage, is returned as is and not stored.
            if ((image != null) && ((image.getWidth() != width) || (image.getHeight() != height)))
            {
                resizedImage = image.getResized(width, height);
                images.put(fullFileKey, resizedImage);
            }
            else
            {
                resizedImage = image;
            }
        }
        return resizedImage;
    }
}
