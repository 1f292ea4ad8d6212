/*
 * Pairs a service row with a type tag; both are fixed at construction. ServiceManager fills its
 * picked-service list with these, tagged regularMaintenance or Diagnostic.
 */
package com.torsadex.manager;

import com.torsadex.bean.ServiceSubServiceOptionListRow;

public class SelectedServiceModel
{
    private String type;

    public SelectedServiceModel(ServiceSubServiceOptionListRow model, String type)
    {
        super();
        this.model = model;
        this.type = type;
    }

    private ServiceSubServiceOptionListRow model;

    public ServiceSubServiceOptionListRow getModel()
    {
        return model;
    }

    public String getType()
    {
        return type;
    }
}
