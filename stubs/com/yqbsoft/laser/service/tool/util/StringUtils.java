// Stands in for the laser platform library's class of the same name, which no registry serves.
package com.yqbsoft.laser.service.tool.util;

public class StringUtils
{
    public static boolean isBlank(String str)
    {
        return str == null || str.trim().isEmpty();
    }
}
