package com.talvavan.pay.model;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the maker's V3 pay SDK: one page of a list answer of the pay server.
 */
public class ResultModel<T> implements Serializable {
    private List<T> list;

    public List<T> getList() { return list; }
    public void setList(List<T> list) { this.list = list; }
}
