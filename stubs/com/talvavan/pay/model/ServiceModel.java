package com.talvavan.pay.model;

import java.io.Serializable;

/**
 * Stand-in for the maker's V3 pay SDK: the service a bought product unlocks.
 */
public class ServiceModel implements Serializable {
    private String name;

    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
}
