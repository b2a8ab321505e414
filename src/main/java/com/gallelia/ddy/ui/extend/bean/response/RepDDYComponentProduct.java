/*
 * Holds one page of component products: a record count, a last-page flag and a list of RepListBean
 * items. Each item carries the ProductIco image, product name, description and SubIco tip text
 * that ExtendMainAdapter and ExtendTopAdapter bind, along with ids, type, sort, key, buy URL and
 * position. All members are plain getters and setters, so nothing is derived or checked.
 */
package com.gallelia.ddy.ui.extend.bean.response;

import java.util.List;

public class RepDDYComponentProduct {

    /**
     * Nothing here ties RecCount to RepList's size, so the two need not match.
     */
    private int RecCount;
    private boolean IsLastPage;
    /**
     * Null until set; getRepList returns the stored list itself rather than a copy, so changes
     * made through it change this object's list.
     */
    private List<RepListBean> RepList;

    public int getRecCount() {
        return RecCount;
    }

    public void setRecCount(int RecCount) {
        this.RecCount = RecCount;
    }

    public boolean isIsLastPage() {
        return IsLastPage;
    }

    public void setIsLastPage(boolean IsLastPage) {
        this.IsLastPage = IsLastPage;
    }

    public List<RepListBean> getRepList() {
        return RepList;
    }

    public void setRepList(List<RepListBean> RepList) {
        this.RepList = RepList;
    }

    /**
     * One product entry. ProductIco is the image source passed to GlideManager, while both product
     * adapters use SubIco as tip text, not as an image.
     */
    public static class RepListBean {
        private String BuyUrl;
        private int Id;
        private int ComponentId;
        private int Sort;
        private String Productkey;
        private int ProductType;
        private String AddTime;
        private String ProductIco;
        private String SubIco;
        private String ProductDesc;
        private String ProductName;
        private int ServiceBuyPos;

        public String getBuyUrl() {
            return BuyUrl;
        }

        /**
         * The parameter is buyUrl while the field is BuyUrl, so this assignment needs no "this.";
         * the other setters reuse the field name and must keep "this.".
         */
        public void setBuyUrl(String buyUrl) {
            BuyUrl = buyUrl;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public int getComponentId() {
            return ComponentId;
        }

        public void setComponentId(int ComponentId) {
            this.ComponentId = ComponentId;
        }

        public int getSort() {
            return Sort;
        }

        public void setSort(int Sort) {
            this.Sort = Sort;
        }

        public String getProductkey() {
            return Productkey;
        }

        public void setProductkey(String Productkey) {
            this.Productkey = Productkey;
        }

        public int getProductType() {
            return ProductType;
        }

        public void setProductType(int ProductType) {
            this.ProductType = ProductType;
        }

        public String getAddTime() {
            return AddTime;
        }

        public void setAddTime(String AddTime) {
            this.AddTime = AddTime;
        }

        public String getProductIco() {
            return ProductIco;
        }

        public void setProductIco(String ProductIco) {
            this.ProductIco = ProductIco;
        }

        public String getSubIco() {
            return SubIco;
        }

        public void setSubIco(String SubIco) {
            this.SubIco = SubIco;
        }

        public String getProductDesc() {
            return ProductDesc;
        }

        public void setProductDesc(String ProductDesc) {
            this.ProductDesc = ProductDesc;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String ProductName) {
            this.ProductName = ProductName;
        }

        public int getServiceBuyPos() {
            return ServiceBuyPos;
        }

        public void setServiceBuyPos(int ServiceBuyPos) {
            this.ServiceBuyPos = ServiceBuyPos;
        }
    }
}
