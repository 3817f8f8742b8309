/*
 * Collects four strings in urlDatas by position. Each setLiuyueN inserts at index N and does not
 * assign the matching field, so the setters must run from 0 upward on the empty list.
 */
package oms.mmc.fortunetelling.independent.elrevan.bean;

import java.util.ArrayList;
import java.util.List;

public class LiuYueGuanjianDataBean {

    public String shengxiao;
    public String liuyue0;
    public String liuyue1;
    public String liuyue2;
    public String liuyue3;
    public List<String> urlDatas  = new ArrayList<>();


    public List<String> getUrlDatas() {
        return urlDatas;
    }


    public void setLiuyue0(String liuyue0) {
        // Calling setLiuyue1 first throws IndexOutOfBoundsException, because index 1 exceeds size
        // 0.
        urlDatas.add(0,liuyue0);
    }

    public void setLiuyue1(String liuyue1) {
        urlDatas.add(1,liuyue1);
    }

    public void setLiuyue2(String liuyue2) {
        urlDatas.add(2,liuyue2);
    }

    public void setLiuyue3(String liuyue3) {
        urlDatas.add(3,liuyue3);
    }
}
