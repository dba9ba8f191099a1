package com.jalnoren;

/**
 * Gives the localized text for a key.
 */
public interface ILocalization
{
    String getLocalized(String key);

    String getLocalized(String key, String defaultValue);
}
