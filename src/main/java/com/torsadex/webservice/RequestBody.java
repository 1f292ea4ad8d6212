/*
 * Gson-annotated request shape for Api.bookService. It holds a car trim id, a free-text
 * description and a list of services; each service lists its chosen sub-services, and each
 * sub-service lists its chosen options by id.
 */
package com.torsadex.webservice;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestBody {
    /**
     * The JSON keys come from each SerializedName, such as cartrim_id. Int fields that are never
     * set are sent as 0, because primitives default to zero.
     */
    public static class ServiceRequestBody {

        @SerializedName("cartrim_id")
        public int cartrim_id;

        @SerializedName("own_service_description")
        public String own_service_description;

        @SerializedName("service")
        public List<Service> service;

        public static class Service {
            @SerializedName("service_id")
            public int service_id;

            @SerializedName("service_sub")
            public List<SubService> service_sub;

            public static class SubService {
                @SerializedName("sub_service_id")
                public int sub_service_id;

                @SerializedName("sub_option")
                public List<SubServiceOption> sub_option;

                public static class SubServiceOption {
                    @SerializedName("sub_service_option_id")
                    public int sub_service_option_id;

                }
            }
        }
    }
}
