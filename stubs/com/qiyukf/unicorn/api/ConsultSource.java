package com.qiyukf.unicorn.api;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stand-in for the customer chat SDK (Unicorn): where a chat was opened from.
 */
public class ConsultSource implements Serializable {
    public final String uri;
    public final String title;
    public final String custom;
    public long faqGroupId;
    public ArrayList<Object> quickEntryList;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
