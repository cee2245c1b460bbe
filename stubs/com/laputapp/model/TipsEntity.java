/*
 * Stand-in for the maker's own library (com.laputapp), which no registry serves: the tips that the
 * server hands out for a popup.
 */
package com.laputapp.model;

import java.io.Serializable;
import java.util.List;

public class TipsEntity implements Serializable {

    public String title;
    public String image;
    public int type;
    public String desc;
    public String changeImage;
    public String change;
    public Detail detail;
    public String options;
    public List<Action> actions;
    public String slug;

    public static class Detail implements Serializable {
        public String image;
        public String text;
    }

    public static class Action implements Serializable {
        public String label;
        public String path;
        public String type;
    }
}
