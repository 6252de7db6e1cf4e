/*
 * Maps a member address to the ActiveAndroid table Address, one column per field, through the
 * library's Model base class. Column names are given explicitly, so renaming a Java field keeps
 * the stored column, but changing an @Column name changes the table schema.
 */
package com.garsario.module_mall.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A delivery address of the member (member/address/list). CityID holds the region (district)
 * name, Area the province, city and region joined.
 */
@Table(name = "Address")
public class Address extends Model {
    /**
     * Nid is a column of its own, apart from the numeric row id that Model manages.
     */
    @Column(name = "Nid")
    private String Nid;
    @Column(name = "Province")
    private String Province;
    @Column(name = "City")
    private String City;
    @Column(name = "CityID")
    private String CityID;
    @Column(name = "Area")
    private String Area;
    @Column(name = "AddressInfo")
    private String AddressInfo;
    @Column(name = "Phone")
    private String Phone;
    @Column(name = "Name")
    private String Name;
    @Column(name = "AreaID")
    private String AreaID;
    @Column(name = "UserID")
    private String UserID;
    /**
     * Stored under IsDefault although the field name is lowercase. The accessors are isDefault and
     * setDefault.
     */
    @Column(name = "IsDefault")
    private boolean isDefault;

    public String getNid() {
        return Nid;
    }

    public void setNid(String nid) {
        Nid = nid;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCityID() {
        return CityID;
    }

    public void setCityID(String cityID) {
        CityID = cityID;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getAddressInfo() {
        return AddressInfo;
    }

    public void setAddressInfo(String addressInfo) {
        AddressInfo = addressInfo;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAreaID() {
        return AreaID;
    }

    public void setAreaID(String areaID) {
        AreaID = areaID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
