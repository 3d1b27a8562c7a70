/*
 * Wraps an int array of language data as given.
 */
package com.belsaro.leader.data;

public class LanguageConfig
{
    private int[] language;

    public LanguageConfig(int[] data)
    {
       language = data;
    }

    public int[] getLanguage() {
        return language;
    }
}
