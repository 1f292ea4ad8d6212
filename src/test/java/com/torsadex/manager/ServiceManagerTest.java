package com.torsadex.manager;

import com.torsadex.bean.ServiceSubServiceOptionListRow;
import com.torsadex.bean.SubServiceOptionListRow;
import com.torsadex.helper.ServiceConstants;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ServiceManagerTest {
    private final ServiceManager manager = ServiceManager.get();

    @Before
    public void clear() {
        manager.reset();
    }

    private static ServiceSubServiceOptionListRow row(int id, String title, List<SubServiceOptionListRow> options) {
        return new ServiceSubServiceOptionListRow(id, 1, 1, "9", title, "d", options);
    }

    private List<SelectedServiceModel> selected() {
        return manager.getSelectedServiceList();
    }

    @Test
    public void maintenanceAddUpdateRemoveAndUndo() {
        List<SubServiceOptionListRow> oil = new ArrayList<>();
        manager.setRequestSelectedServiceModel(row(1, "Oil Change", oil));
        manager.addRMService();
        manager.setRequestSelectedServiceModel(row(2, "Brakes", oil));
        manager.addRMService();
        SelectedServiceModel first = selected().get(0);
        assertEquals("", first.getModel().getRecommend_id());
        assertEquals(ServiceConstants.TYPE_REG_MAINTENANCE, first.getType());
        assertSame(oil, first.getModel().getServiceOptionListRows());

        List<SubServiceOptionListRow> other = new ArrayList<>();
        manager.setSelectedServiceModel(row(1, "Oil Change", oil));
        manager.setRequestSelectedServiceModel(row(1, "Oil Change", other));
        manager.updateRMService();
        assertEquals(2, selected().size());
        assertEquals(2, selected().get(0).getModel().getService_id());
        assertSame(other, selected().get(1).getModel().getServiceOptionListRows());

        SelectedServiceModel brakes = selected().get(0);
        int position = manager.getServicePosition(2);
        manager.removeSelectedService(2);
        assertFalse(manager.isServiceExist(2));
        manager.addSelectedService(brakes, position);
        assertSame(brakes, selected().get(0));
        assertEquals(0, manager.getServicePosition(77));

        manager.addSelectedService(new SelectedServiceModel(row(1, "again", oil), ServiceConstants.TYPE_CUSTOM), 0);
        manager.removeSelectedService(1);
        assertEquals(Arrays.asList(2, 1), ids());
    }

    @Test
    public void diagnosticRecommendLists() {
        manager.setServiceList(Arrays.asList(row(6, "Battery Inspection", null), row(7, "Fuel Inspection", null)));
        List<SubServiceOptionListRow> answers = new ArrayList<>();
        answers.add(null);
        manager.initRequestSelectedServiceModel(row(4, "Car won't start", answers));
        assertTrue(manager.getRequestSelectedServiceModel().getServiceOptionListRows().isEmpty());

        manager.addDIService("");
        assertEquals(Arrays.asList(4), ids());
        assertEquals(ServiceConstants.TYPE_DIAGNOSE, selected().get(0).getType());
        assertEquals("Car won't start", selected().get(0).getModel().getService_title());

        manager.reset();
        manager.initRequestSelectedServiceModel(row(4, "Car won't start", answers));
        manager.addDIService("6, 7,8");
        assertEquals(Arrays.asList(6, 7, 8), ids());
        assertEquals("Battery Inspection", selected().get(0).getModel().getService_title());
        assertEquals("Fuel Inspection", selected().get(1).getModel().getService_title());
        assertEquals("", selected().get(2).getModel().getService_title());
        assertEquals("6, 7,8", selected().get(1).getModel().getRecommend_id());
        assertEquals(ServiceConstants.TYPE_DIAGNOSE, selected().get(1).getType());

        assertTrue(manager.isInspectionServiceExist("3 , 7"));
        assertFalse(manager.isInspectionServiceExist("3,5"));
    }

    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (SelectedServiceModel model : selected()) ids.add(model.getModel().getService_id());
        return ids;
    }
}
