/*
 * Mirrors the JSON of the show-services reply as a chain of non-static inner classes. The top
 * level holds result entries, each result holds categories, each category holds services, each
 * service holds sub-services and each sub-service holds its options. The converter fills each
 * field from the key in its SerializedName. ServiceListApi walks this chain to build its row
 * beans, and ServiceDBManager stores and returns the whole object as the cache.
 */
package com.torsadex.webservice;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceResponseView {

    @SerializedName("status")
    public String status;

    /**
     * Popular services arrive as a list of integer ids.
     */
    @SerializedName("popular_service")
    public List<Integer> popularServiceIdList;

    @SerializedName("result")
    public List<ServiceResult> serviceResultList;

    public class ServiceResult {

        @SerializedName("id")
        public int id;

        /**
         * The type here is a string. The int service_type_id on each category is the one
         * ServiceListApi copies into service rows.
         */
        @SerializedName("service_type")
        public String type;

        @SerializedName("category")
        public List<ServiceCategory> serviceCategoryList;

        @SerializedName("status")
        public boolean status;

        @SerializedName("created_at")
        public String createdAt;

        @SerializedName("updated_at")
        public String updatedAt;

        public class ServiceCategory {

            @SerializedName("id")
            public int id;

            @SerializedName("service_type_id")
            public int typeId;

            @SerializedName("category_name")
            public String categoryName;

            @SerializedName("status")
            public boolean status;

            @SerializedName("created_at")
            public String createdAt;

            @SerializedName("updated_at")
            public String updatedAt;

            @SerializedName("service")
            public List<Service> serviceList;

            public class Service {

                @SerializedName("id")
                public int id;

                @SerializedName("category_id")
                public int categoryId;

                @SerializedName("title")
                public String title;

                @SerializedName("description")
                public String description;

                /**
                 * Recommended-service ids are strings here and on options, while the other ids are
                 * ints.
                 */
                @SerializedName("recommend_service_id")
                public String recServiceId;

                @SerializedName("status")
                public boolean status;

                @SerializedName("created_at")
                public String createdAt;

                @SerializedName("updated_at")
                public String updatedAt;

                @SerializedName("subservice")
                public List<SubService> subServiceList;

                public class SubService {

                    @SerializedName("id")
                    public int id;

                    @SerializedName("service_id")
                    public int serviceId;

                    /**
                     * Kept as an int and passed unchanged into SubServiceOptionListRow; a missing
                     * key gives 0.
                     */
                    @SerializedName("optional")
                    public int optional;

                    @SerializedName("selection_type")
                    public String selectionType;

                    @SerializedName("title")
                    public String title;
                    @SerializedName("display_text")
                    public String displayText;
                    /**
                     * ServiceListApi trims this text and replaces CR-LF-tab with HTML breaks, so
                     * every sub-service must have it.
                     */
                    @SerializedName("description")
                    public String description;

                    @SerializedName("status")
                    public boolean status;

                    @SerializedName("created_at")
                    public boolean createdAt;

                    @SerializedName("updated_at")
                    public boolean updatedAt;

                    @SerializedName("order")
                    public String order;

                    @SerializedName("subserviceopt")
                    public List<SubServiceOption> subServiceOptionList;

                    public class SubServiceOption {
                        /**
                         * ServiceListApi copies only id, subServiceId, subServiceIdRef,
                         * recServiceId, name and imageUrl into each OptionListRow. The type,
                         * description, option_order and status stay only in this cached view.
                         */
                        @SerializedName("id")
                        public int id;

                        @SerializedName("sub_service_id")
                        public int subServiceId;

                        @SerializedName("sub_service_id_ref")
                        public int subServiceIdRef;

                        @SerializedName("option_type")
                        public int type;

                        @SerializedName("recommend_service_id")
                        public String recServiceId;

                        @SerializedName("option_image")
                        public String imageUrl;

                        @SerializedName("option_name")
                        public String name;

                        @SerializedName("option_description")
                        public String description;

                        @SerializedName("option_order")
                        public String option_order;

                        @SerializedName("status")
                        public boolean status;

                        @SerializedName("remember_token")
                        public String rememberToken;

                        public boolean createdAt;

                        @SerializedName("updated_at")
                        public boolean updatedAt;
                    }
                }

            }

        }
    }
}
