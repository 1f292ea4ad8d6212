/*
 * Top level of the service hierarchy: a service type id and name, with the ServiceCategoryModel
 * categories under it.
 */
package com.torsadex.bean;

import java.util.List;

public class ServiceTypeModel {
    public int id;
    public String typeName;
    public List<ServiceCategoryModel> categoryModelList;

    public ServiceTypeModel(int id, String typeName, List<ServiceCategoryModel> categoryModelList) {
        this.id = id;
        this.typeName = typeName;
        this.categoryModelList = categoryModelList;
    }
}
