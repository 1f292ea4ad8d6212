package com.torsadex.db;

import com.torsadex.bean.CarInfoRawItem;
import com.torsadex.bean.UpcomingBookingsRawItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide cache of the last fetched lists and raw values, so a screen can show them before
 * its refresh returns. The lists stay null until first put.
 */
public class InMemoryStore {
    /**
     * One instance for the whole process; it lives until the process ends.
     */
    private static InMemoryStore instance;

    private List<CarInfoRawItem> carList;
    private List<UpcomingBookingsRawItems> maintenanceScheduleList;
    private Map<String, Object> rawMap = new HashMap<>();

    private InMemoryStore() {
    }

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized InMemoryStore getInstance() {
        if (instance == null)
            instance = new InMemoryStore();
        return instance;
    }

    public List<CarInfoRawItem> getCarList() {
        return carList;
    }

    public void putCarList(List<CarInfoRawItem> carList) {
        // The reference is stored, so later changes to the caller's list show here too.
        this.carList = carList;
    }

    public List<UpcomingBookingsRawItems> getMaintenanceScheduleList() {
        return maintenanceScheduleList;
    }

    public void putMaintenanceScheduleList(List<UpcomingBookingsRawItems> maintenanceScheduleList) {
        this.maintenanceScheduleList = maintenanceScheduleList;
    }

    public Object getRaw(String key) {
        // Null for a key never put; callers cast the value to the type they stored.
        return rawMap.get(key);
    }

    public void putRaw(String key, Object value) {
        rawMap.put(key, value);
    }
}
