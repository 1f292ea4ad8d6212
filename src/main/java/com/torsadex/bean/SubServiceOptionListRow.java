/*
 * A sub-service under a service. It holds ids, an int optional flag, a selection type code, a
 * title, display text, a description and the OptionListRow choices it offers. isOptional and
 * isSelectionTypeMultiple turn the raw flag and code into booleans, and clone makes a shallow
 * copy.
 */
package com.torsadex.bean;

import java.util.List;

public class SubServiceOptionListRow implements Cloneable {
    private int sub_service_id;
    private int service_id;
    /**
     * Stored as an int, and isOptional treats any nonzero value as true: 0 gives false, while 1 or
     * 2 give true.
     */
    private int optional;
    private String selectionType;
    private String sub_service_title;
    private String displayText;
    private String sub_service_description;
    private List<OptionListRow> optionListRows;

    /**
     * Leaves the ints at 0 and every reference null.
     */
    public SubServiceOptionListRow() {
    }

    public SubServiceOptionListRow(int sub_service_id, int service_id, int optional, String selectionType, String sub_service_title, String displayText, String sub_service_description, List<OptionListRow> optionListRows) {
        this.sub_service_id = sub_service_id;
        this.service_id = service_id;
        this.optional = optional;
        this.selectionType = selectionType;
        this.sub_service_title = sub_service_title;
        this.displayText = displayText;
        this.sub_service_description = sub_service_description;
        this.optionListRows = optionListRows;
    }

    public int getSub_service_id() {
        return sub_service_id;
    }

    public int getService_id() {
        return service_id;
    }

    public void setSub_service_id(int sub_service_id) {
        this.sub_service_id = sub_service_id;
    }

    public String getSub_service_title() {
        return sub_service_title;
    }

    public String getDisplayText() {
        return displayText;
    }

    public boolean isOptional() {
        return optional == 0 ? false : true;
    }

    /**
     * True only when the code is exactly "M", case-sensitive; any other value gives false.
     * selectionType must be non-null here, because equals is called on it.
     */
    public boolean isSelectionTypeMultiple() {
        return selectionType.equals("M");
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getSub_service_description() {
        return sub_service_description;
    }

    public List<OptionListRow> getOptionListRows() {
        return optionListRows;
    }

    public void setOptionListRows(List<OptionListRow> optionListRows) {
        this.optionListRows = optionListRows;
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares the same optionListRows list
     * object. Calling setOptionListRows on one copy replaces only that copy's reference.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
