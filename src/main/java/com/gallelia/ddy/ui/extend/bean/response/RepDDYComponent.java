/*
 * Holds one component's settings as private fields, each with a plain getter and setter. Nothing
 * is derived or checked, so values come back exactly as set, with null for unset strings, 0 for
 * unset ints and false for IsShowName.
 */
package com.gallelia.ddy.ui.extend.bean.response;

/**
 * 分类信息
 */
public class RepDDYComponent {

    private int Id;
    private String ComponentName;
    private int ComponentType;
    private int Direction;
    private String ComponentDesc;
    private int Sort;
    private int ClientType;
    /**
     * AddTime, EnableTime and DisableTime stay strings; nothing here parses or compares them, so
     * their format and any null pass through unchanged.
     */
    private String AddTime;
    private String EnableTime;
    private String DisableTime;
    /**
     * ComponentPos, ComponentProductType and the other ints carry no range check here, so any
     * value is accepted.
     */
    private int ComponentPos;
    private int ComponentProductType;
    private boolean IsShowName;

    public int getId() {
        return Id;
    }

    /**
     * Each setter takes a parameter named like its field, so it needs "this." to reach the field
     * instead of assigning the parameter to itself.
     */
    public void setId(int Id) {
        this.Id = Id;
    }

    public String getComponentName() {
        return ComponentName;
    }

    public void setComponentName(String ComponentName) {
        this.ComponentName = ComponentName;
    }

    public int getComponentType() {
        return ComponentType;
    }

    public void setComponentType(int ComponentType) {
        this.ComponentType = ComponentType;
    }

    public int getDirection() {
        return Direction;
    }

    public void setDirection(int Direction) {
        this.Direction = Direction;
    }

    public String getComponentDesc() {
        return ComponentDesc;
    }

    public void setComponentDesc(String ComponentDesc) {
        this.ComponentDesc = ComponentDesc;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int Sort) {
        this.Sort = Sort;
    }

    public int getClientType() {
        return ClientType;
    }

    public void setClientType(int ClientType) {
        this.ClientType = ClientType;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public String getEnableTime() {
        return EnableTime;
    }

    public void setEnableTime(String EnableTime) {
        this.EnableTime = EnableTime;
    }

    public String getDisableTime() {
        return DisableTime;
    }

    public void setDisableTime(String DisableTime) {
        this.DisableTime = DisableTime;
    }

    public int getComponentPos() {
        return ComponentPos;
    }

    public void setComponentPos(int ComponentPos) {
        this.ComponentPos = ComponentPos;
    }

    public int getComponentProductType() {
        return ComponentProductType;
    }

    public void setComponentProductType(int ComponentProductType) {
        this.ComponentProductType = ComponentProductType;
    }

    /**
     * The getter name keeps the field's "Is", giving isIsShowName; callers must use that exact
     * name.
     */
    public boolean isIsShowName() {
        return IsShowName;
    }

    public void setIsShowName(boolean IsShowName) {
        this.IsShowName = IsShowName;
    }
}
