// Stand-in for Baidu location's Poi (com.baidu.location; the location service is not rebuilt
// here): one nearby place.
package com.baidu.location;

public class Poi {
    private final String name;

    Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
