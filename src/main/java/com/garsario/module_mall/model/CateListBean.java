/*
 * Builds a two-level category tree: a top category with an id and a name holds a list of
 * ChildrenBean sub-categories. Both levels implement Serializable, so the tree can go into an
 * Intent or Bundle as long as the children list is itself a serializable List.
 */
package com.garsario.module_mall.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分类 (home/productCateList), 带子分类
 */
public class CateListBean implements Serializable {
    private int id;
    private String name;
    private List<ChildrenBean> children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    /**
     * A sub-category. id and resIcon are boxed Integers and can be null when absent, unlike the
     * parent's int id, which defaults to 0. pid is a String even though the parent's id is an int.
     */
    public static class ChildrenBean implements Serializable {
        private Integer id;
        private String name;
        private String level;
        private String icon;
        private String pid;
        /**
         * resIcon has both a getter and a setter. icon, level and pid are read-only here, and
         * nameColor can only be set.
         */
        private Integer resIcon;
        private String nameColor;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLevel() {
            return level;
        }

        public String getIcon() {
            return icon;
        }

        public String getPid() {
            return pid;
        }

        public Integer getResIcon() {
            return resIcon;
        }

        public void setResIcon(Integer resIcon) {
            this.resIcon = resIcon;
        }

        public void setNameColor(String nameColor) {
            this.nameColor = nameColor;
        }
    }
}
