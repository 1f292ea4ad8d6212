/*
 * A service within a category. It holds its service, service-type and category ids, a
 * recommendation id, a title, a description and the SubServiceOptionListRow sub-services beneath
 * it. It sits in the chain ServiceCategoryModel, this row, SubServiceOptionListRow, then
 * OptionListRow. The ids and description are fixed after construction; only the title and the
 * sub-service list have setters.
 */
package com.torsadex.bean;

import java.util.List;

public class ServiceSubServiceOptionListRow {
    private int service_id;
    private int service_type_id;
    private int category_id;
    private String recommend_id;
    private String service_title;
    private String service_description;
    private List<SubServiceOptionListRow> serviceOptionListRows;

    public ServiceSubServiceOptionListRow(int service_id, int service_type_id,
                                          int category_id, String recommend_id, String service_title, String service_description, List<SubServiceOptionListRow> serviceOptionListRows) {
        this.service_id = service_id;
        this.service_type_id = service_type_id;
        this.category_id = category_id;
        this.recommend_id = recommend_id;
        this.service_title = service_title;
        this.service_description = service_description;
        this.serviceOptionListRows = serviceOptionListRows;
    }

    public int getService_id() {
        return service_id;
    }

    public int getService_type_id() {
        return service_type_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getRecommend_id() {
        return recommend_id;
    }

    public String getService_title() {
        return service_title;
    }

    public void setService_title(final String service_title) {
        this.service_title = service_title;
    }

    public String getService_description() {
        return service_description;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list are seen by this
     * row.
     */
    public List<SubServiceOptionListRow> getServiceOptionListRows() {
        return serviceOptionListRows;
    }

    public void setServiceOptionListRows(List<SubServiceOptionListRow> serviceOptionListRows) {
        this.serviceOptionListRows = serviceOptionListRows;
    }
}
