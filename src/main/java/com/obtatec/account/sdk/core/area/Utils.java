package com.obtatec.account.sdk.core.area;

/**
 * The area data's types: a city of the city list is an ICityInfo.
 */
public class Utils {
    public static class CityList {
        public interface City extends ICityInfo {
        }
    }
}
