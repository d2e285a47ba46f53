// Stand-in for Baidu location's Address (com.baidu.location; the location service is not rebuilt
// here): the street address of a location.
package com.baidu.location;

public class Address {
    public final String address;

    Address(String address) {
        this.address = address;
    }
}
