/*
 * One selectable option under a sub-service. It holds ids for the option, its sub-service and a
 * reference, plus a recommendation id, a name and an image. Identity is by option_id alone, so
 * lists and sets treat two rows with the same option id as one, even if their name or image
 * differ.
 */
package com.torsadex.bean;

public class OptionListRow {
    private int option_id;
    private int sub_service_id;
    private int sub_service_ref_id;
    private String recommend_service_id;
    private String option_name;
    private String option_image;

    public OptionListRow(int option_id, int sub_service_id, int sub_service_ref_id, String recommend_service_id, String option_name, String option_image) {
        this.option_id = option_id;
        this.sub_service_id = sub_service_id;
        this.sub_service_ref_id = sub_service_ref_id;
        this.recommend_service_id = recommend_service_id;
        this.option_name = option_name;
        this.option_image = option_image;
    }

    public int getOption_id() {
        return option_id;
    }

    public int getSub_service_ref_id() {
        return sub_service_ref_id;
    }

    public int getSub_service_id() {
        return sub_service_id;
    }

    public String getRecommend_service_id() {
        return recommend_service_id;
    }

    public void setRecommend_service_id(String recommend_service_id) {
        this.recommend_service_id = recommend_service_id;
    }

    public String getOption_name() {
        return option_name;
    }

    public void setOption_name(String option_name) {
        this.option_name = option_name;
    }

    public String getOption_image() {
        return option_image;
    }

    public void setOption_image(String option_image) {
        this.option_image = option_image;
    }

    /**
     * Compares only option_id; a null or non-OptionListRow argument gives false. Two rows that
     * both have id 7 are equal whatever their other fields hold.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return  false;
        else if(!(obj instanceof OptionListRow))
            return false;
        else
            return option_id == ((OptionListRow)obj).option_id;
    }

    /**
     * Returns option_id directly, which keeps it consistent with equals: equal rows always share a
     * hash.
     */
    @Override
    public int hashCode() {
        return option_id;
    }
}
