/*
 * A service category within a service type. It holds the category id, its owning type id, a name,
 * an active flag, created and updated timestamps as strings, and the
 * ServiceSubServiceOptionListRow services it contains. It forms the middle level between
 * ServiceTypeModel and individual services.
 */
package com.torsadex.bean;

import java.util.List;

public class ServiceCategoryModel {
    public int catId;
    public int serviceTypeId;
    public String categoryName;
    public boolean status;
    public String created_at;
    public String updated_at;
    public List<ServiceSubServiceOptionListRow> serviceList;

    public ServiceCategoryModel(int catId, int serviceTypeId, String categoryName, boolean status, String created_at, String updated_at, List<ServiceSubServiceOptionListRow> serviceList) {
        this.catId = catId;
        this.serviceTypeId = serviceTypeId;
        this.categoryName = categoryName;
        this.status = status;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.serviceList = serviceList;
    }
}
