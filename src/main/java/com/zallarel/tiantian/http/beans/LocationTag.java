/*
 * Pairs a display name with an integer id, and offers a static factory that builds a fixed list of
 * such tags. The factory reads two parallel arrays by index, so the title at a given position gets
 * the id at the same position.
 */
package com.zallarel.tiantian.http.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签分类
 */
public class LocationTag {

    private int id;

    private String name;

    public String getName() {
        return name;
    }
    
    
    public void setName(String name) {
        this.name = name;
    }

    
    public int getId() {
        return id;
    }

    
    public void setId(int id) {
        this.id = id;
    }
    
    
    /**
     * Builds a new list on each call, so callers may change the result without affecting later
     * calls. It yields eleven tags, in the order the arrays give.
     */
    public static List<LocationTag> getAllListTags() {
        String[] titleArr = {
                "查找",
                "常用",
                "美食",
                "娱乐",
                "酒店",
                "景点",
                "学校",
                "商店",
                "小区",
                "办公",
                "We",
        };
        // Must stay in step with titleArr, one entry per title. The loop is bounded by
        // titleArr.length, so a shorter tagsArr would throw ArrayIndexOutOfBoundsException.
        Integer[] tagsArr = {
                99,
                0,
                4,
                5,
                6,
                7,
                9,
                10,
                11,
                12,
                10000
        };
        List<LocationTag> list = new ArrayList<LocationTag>();
        // Index 0 pairs the first title with 99, and index 10 pairs "We" with 10000.
        for (int i = 0; i < titleArr.length; i++) {
            LocationTag lag = new LocationTag();
            lag.setName(titleArr[i]);
            // The Integer is unboxed to int here. A null entry would throw NullPointerException.
            lag.setId(tagsArr[i]);
            list.add(lag);
        }
        
        return list;
    }
}
