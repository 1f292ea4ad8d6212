/*
 * Holds the state of a service-selection flow in one lazily created, process-wide object: the
 * chosen car, loaded service catalogs and categories, a working service row being edited, and the
 * services picked so far. A caller first loads the working row via initRequestSelectedServiceModel
 * or setRequestSelectedServiceModel and may replace its options with setSelectedSubServiceOptions.
 * It then copies the row into the picked list with addRMService or addDIService, which tag each
 * entry by type. reset clears only the selection state; the car and catalogs stay until resetCar
 * or their setters change them.
 */
package com.torsadex.manager;

import android.text.TextUtils;

import com.torsadex.bean.CarInfoRawItem;
import com.torsadex.bean.ServiceCategoryModel;
import com.torsadex.bean.ServiceSubServiceOptionListRow;
import com.torsadex.bean.SubServiceOptionListRow;
import com.torsadex.helper.ServiceConstants;
import com.torsadex.webservice.ServiceResponseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServiceManager
{
	private ServiceSubServiceOptionListRow selectedServiceModel;
	private ServiceCategoryModel selectedCategoryModel;
	private String customServiceText;
	/**
	 * Working copy that addRMService, addDIService and setSelectedSubServiceOptions read; it must
	 * be set before any of them is called.
	 */
	private ServiceSubServiceOptionListRow requestSelectedServiceModel;
	private ServiceResponseView services;
	private CarInfoRawItem carModel;
	private static ServiceManager instance = null;
	private List<ServiceSubServiceOptionListRow> serviceList;
	private List<ServiceSubServiceOptionListRow> commonServiceList;
	/**
	 * Picked services in insertion order; several entries may share a service id, and the lookups
	 * below act on the first match.
	 */
	private List<SelectedServiceModel> selectedServiceList = new ArrayList<SelectedServiceModel>();
	private List<ServiceCategoryModel> categoryModelList;

	public List<ServiceCategoryModel> getCategoryModelList()
	{
		return categoryModelList;
	}

	public void setCategoryModelList(List<ServiceCategoryModel> categoryModelList)
	{
		this.categoryModelList = categoryModelList;
	}

	public void resetCar()
	{
		carModel = null;
	}

	public void reset()
	{
		// A new list is assigned rather than cleared, so a list previously returned by
		// getSelectedServiceList keeps its old entries.
		selectedServiceList = new ArrayList<SelectedServiceModel>();
		selectedServiceModel = null;
		requestSelectedServiceModel = null;
		customServiceText = null;
		selectedCategoryModel = null;
	}

	public void setServiceListToNull()
	{
		serviceList = null;
	}

	private ServiceManager()
	{

	}

	public static ServiceManager get()
	{
		// Created on the first call and then shared by all callers of get.
		if (instance == null)
		{
			instance = new ServiceManager();
		}
		return instance;
	}

	public void addCustomService(String customServiceText)
	{
		this.customServiceText = customServiceText;
	}

	public void removeCustomService()
	{
		this.customServiceText = null;
	}

	public String getCustomServiceText()
	{
		return customServiceText;
	}

	public void addRMService()
	{
		// Builds a new row from the working row's fields with an empty recommend id and tags it as
		// regular maintenance.
		SelectedServiceModel model = new SelectedServiceModel(new ServiceSubServiceOptionListRow(requestSelectedServiceModel.getService_id(), requestSelectedServiceModel.getService_type_id(),
				requestSelectedServiceModel.getCategory_id(), "", requestSelectedServiceModel.getService_title(), requestSelectedServiceModel.getService_description(),
				requestSelectedServiceModel.getServiceOptionListRows()), ServiceConstants.TYPE_REG_MAINTENANCE);
		selectedServiceList.add(model);
	}

	public void updateRMService()
	{
		// Removes the first entry whose id matches selectedServiceModel, then appends from the
		// working row, so the updated entry moves to the end of the list.
		removeSelectedService(selectedServiceModel.getService_id());
		addRMService();
	}

	public void addDIService(String recommend_id)
	{
		// An empty or null recommend_id adds a single Diagnostic entry for the working row itself.
		if (TextUtils.isEmpty(recommend_id))
		{
			SelectedServiceModel model = new SelectedServiceModel(new ServiceSubServiceOptionListRow(requestSelectedServiceModel.getService_id(), requestSelectedServiceModel.getService_type_id(),
					requestSelectedServiceModel.getCategory_id(), recommend_id, requestSelectedServiceModel.getService_title(), requestSelectedServiceModel.getService_description(),
					requestSelectedServiceModel.getServiceOptionListRows()), ServiceConstants.TYPE_DIAGNOSE);
			selectedServiceList.add(model);
		}
		else
		{
			// Splits on commas and drops spaces around each one. For example, "12, 15" adds two
			// Diagnostic entries with ids 12 and 15, with titles looked up in serviceList, and
			// each keeps the whole "12, 15" string as its recommend id. A non-numeric part makes
			// parseInt throw NumberFormatException.
			List<String> recommendIdList = Arrays.asList(recommend_id.split("\\s*,\\s*"));
			if (recommendIdList.size() > 0)
			{
				for (int i = 0; i < recommendIdList.size(); i++)
				{
					SelectedServiceModel model = new SelectedServiceModel(new ServiceSubServiceOptionListRow(Integer.parseInt(recommendIdList.get(i)), requestSelectedServiceModel.getService_type_id(),
							requestSelectedServiceModel.getCategory_id(), recommend_id, getTitleById(Integer.parseInt(recommendIdList.get(i))), requestSelectedServiceModel.getService_description(),
							requestSelectedServiceModel.getServiceOptionListRows()), ServiceConstants.TYPE_DIAGNOSE);
					selectedServiceList.add(model);
				}
			}
		}
	}

	public void removeSelectedService(int id)
	{
		for (int i = 0; i < selectedServiceList.size(); i++)
		{
			if (selectedServiceList.get(i).getModel().getService_id() == id)
			{
				// Only the first match is removed, and the loop stops at once, before the element
				// that shifted into index i is checked.
				selectedServiceList.remove(i);
				break;
			}
		}
	}

	public int getServicePosition(int id)
	{

		for (int i = 0; i < selectedServiceList.size(); i++)
		{
			if (selectedServiceList.get(i).getModel().getService_id() == id)
			{
				return i;
			}
		}
		// Returns 0 when no entry matches, the same value as a match at the first entry.
		return 0;
	}

	public void addSelectedService(SelectedServiceModel selectedServiceModel, int position)
	{
		// position must lie between 0 and the list size, else ArrayList.add throws
		// IndexOutOfBoundsException.
		this.selectedServiceList.add(position, selectedServiceModel);
	}

	public boolean isServiceExist(int id)
	{
		for (int i = 0; i < selectedServiceList.size(); i++)
		{
			if (selectedServiceList.get(i).getModel().getService_id() == id)
			{

				return true;
			}
		}
		return false;
	}

	public boolean isInspectionServiceExist(String serviceIds)
	{
		// Uses the same comma splitting as addDIService; e.g. "3, 7" returns true if either id 3
		// or id 7 is among the picked services.
		List<String> serviceIdList = Arrays.asList(serviceIds.split("\\s*,\\s*"));
		if (serviceIdList.size() > 0)
		{
			for (int i = 0; i < serviceIdList.size(); i++)
			{
				if (isServiceExist(Integer.parseInt(serviceIdList.get(i))))
				{
					return true;
				}
			}
		}
		return false;
	}

	private String getTitleById(int serviceId)
	{
		// Linear scan of serviceList, which must have been set; an id that is absent yields an
		// empty title.
		for (int i = 0; i < serviceList.size(); i++)
		{
			ServiceSubServiceOptionListRow model = serviceList.get(i);
			if (model.getService_id() == serviceId)
			{
				return model.getService_title();
			}
		}
		return "";
	}

	public void setSelectedCarModel(CarInfoRawItem carModel)
	{
		this.carModel = carModel;
	}

	public CarInfoRawItem getSelectedCarModel()
	{
		return carModel;
	}

	public void setServiceList(List<ServiceSubServiceOptionListRow> serviceList)
	{
		this.serviceList = serviceList;
	}

	public List<ServiceSubServiceOptionListRow> getServiceList()
	{
		return this.serviceList;
	}

	public void setSelectedServiceModel(ServiceSubServiceOptionListRow selectedServiceModel)
	{
		this.selectedServiceModel = selectedServiceModel;
	}

	public void initRequestSelectedServiceModel(ServiceSubServiceOptionListRow currentModel)
	{
		// Starts the working row with a fresh empty option list, unlike
		// setRequestSelectedServiceModel, which carries over the current model's options.
		List<SubServiceOptionListRow> rowList = new ArrayList<SubServiceOptionListRow>();
		requestSelectedServiceModel = new ServiceSubServiceOptionListRow(currentModel.getService_id(), currentModel.getService_type_id(), currentModel.getCategory_id(), currentModel.getRecommend_id(),
				currentModel.getService_title(), currentModel.getService_description(), rowList);
	}

	public void setRequestSelectedServiceModel(ServiceSubServiceOptionListRow currentModel)
	{
		this.requestSelectedServiceModel = new ServiceSubServiceOptionListRow(currentModel.getService_id(), currentModel.getService_type_id(), currentModel.getCategory_id(), currentModel.getRecommend_id(),
				currentModel.getService_title(), currentModel.getService_description(), currentModel.getServiceOptionListRows());
	}

	public ServiceSubServiceOptionListRow getRequestSelectedServiceModel()
	{
		return requestSelectedServiceModel;
	}

	public ServiceSubServiceOptionListRow getSelectedServiceModel()
	{
		return this.selectedServiceModel;
	}

	public List<SelectedServiceModel> getSelectedServiceList()
	{
		return this.selectedServiceList;
	}

	public void setSelectedSubServiceOptions(List<SubServiceOptionListRow> list)
	{
		// Replaces the options on the working row, which must already exist.
		this.requestSelectedServiceModel.setServiceOptionListRows(list);
	}

	public void setServices(ServiceResponseView response)
	{
		this.services = response;
	}

	public ServiceResponseView getServices()
	{
		return services;
	}

	public void setCommonServiceList(List<ServiceSubServiceOptionListRow> commonServiceList)
	{
		this.commonServiceList = commonServiceList;
	}

	public List<ServiceSubServiceOptionListRow> getCommonServiceList()
	{
		return this.commonServiceList;
	}

	public void setSelectedCategoryModel(ServiceCategoryModel selectedCategoryModel)
	{
		this.selectedCategoryModel = selectedCategoryModel;
	}

	public ServiceCategoryModel getSelectedCategoryModel()
	{
		return selectedCategoryModel;
	}
}
