/*
 * Serializable record of one area, with every field, numeric codes and flags included, stored as a
 * string, so the whole object can go through Java serialization.
 */
package com.garsario.module_mall.model;

import java.io.Serializable;

public class ShopArea implements Serializable {

    /**
     * level : 2
     * id : 4
     * areaCode : 3
     * areaName : 石家庄市
     * cityCode : 2
     * parentId : 2
     * delete : 0
     */

    public String level;
    public String id;
    public String areaCode;
    public String areaName;
    public String cityCode;
    public String parentId;
    public String delete;
}
