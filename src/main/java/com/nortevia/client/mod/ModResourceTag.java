/*
 * Serializable holder for two lists of ModResourceChild items, tag_list and no_tag_list, with a
 * getter and setter each. Both lists are stored as passed rather than copied.
 */
package com.nortevia.client.mod;

import java.io.Serializable;
import java.util.ArrayList;

public class ModResourceTag implements Serializable {
    private ArrayList<ModResourceChild> tag_list;// 资源list;
    private ArrayList<ModResourceChild> no_tag_list;// 资源list;

    public ArrayList<ModResourceChild> getTag_list() {
        return tag_list;
    }

    public void setTag_list(ArrayList<ModResourceChild> tag_list) {
        this.tag_list = tag_list;
    }

    public ArrayList<ModResourceChild> getNo_tag_list() {
        return no_tag_list;
    }

    public void setNo_tag_list(ArrayList<ModResourceChild> no_tag_list) {
        this.no_tag_list = no_tag_list;
    }
}
