/*
 * Groups the typed response shapes that Api returns for user settings, saved cars, upcoming
 * bookings, the service counter and redeem payment, plus a car-health shape. The converter fills
 * each annotated field from the JSON key named in its SerializedName. Two nested result classes
 * offer toModel, which copies their fields into the app's bean classes. The status strings in
 * these views can be compared with the success constant declared here.
 */
package com.torsadex.webservice;

import com.google.gson.annotations.SerializedName;
import com.torsadex.bean.UpcomingBookingsRawItems;
import com.torsadex.bean.UserSettingReferralModel;

import java.util.List;

public class ResponseView {

    /**
     * The value that the status fields carry on success, for callers to compare against.
     */
    public interface status {
        String STATUS_SUCCESS = "success";
    }

    public static class UserSettingResponseView {
        @SerializedName("status")
        public String status;
        @SerializedName("result")
        public Result result;

        public class Result {
            @SerializedName("referral_settings")
            public ReferralSetting referralSettings;

            public class ReferralSetting {
                @SerializedName("referral_amount")
                public String referralAmount;
                @SerializedName("referral_content")
                public String referralContent;
                @SerializedName("referral_link_text")
                public String referralLinkText;
                @SerializedName("referral_heading")
                public String referralHeading;
                @SerializedName("referral_share_text")
                public String referralShareText;

                /**
                 * Copies each referral field one to one, so any JSON key that was absent stays
                 * null in the model.
                 */
                public UserSettingReferralModel toModel() {
                    UserSettingReferralModel model = new UserSettingReferralModel();
                    model.referralAmount = referralAmount;
                    model.referralLinkText = referralLinkText;
                    model.referralContent = referralContent;
                    model.referralHeading = referralHeading;
                    model.referralShareText = referralShareText;
                    return model;
                }
            }
        }
    }

    /**
     * The keys must match exactly, including the capitals and the spaces in "Front Suspension" and
     * "Rear Suspension"; a key with any other spelling leaves its field null.
     */
    public static class CarHealthView {
        @SerializedName("Brakes")
        public String brakesRating;
        @SerializedName("Engine")
        public String engineRating;
        @SerializedName("Tyres")
        public String tyresRating;
        @SerializedName("Lights")
        public String lightsRating;
        @SerializedName("Fluids")
        public String fluidsRating;
        @SerializedName("Dash")
        public String dashRating;
        @SerializedName("Front Suspension")
        public String frontSuspensionRating;
        @SerializedName("Rear Suspension")
        public String rearSuspensionRating;
    }

    public static class ServiceCounter {
        @SerializedName("status")
        public String status;
        /**
         * A missing counter key leaves the int at 0, which cannot be told apart from a real count
         * of zero.
         */
        @SerializedName("counter")
        public int serviceCounter;
    }

    public static class UpcomingBookingResponseView {
        @SerializedName("status")
        public String status;
        @SerializedName("result")
        public List<Result> result;

        public class Result {
            @SerializedName("next_date")
            public String next_date;
            @SerializedName("booked_date")
            public String booked_date;
            @SerializedName("brand")
            public String brand;
            @SerializedName("year")
            public String year;
            @SerializedName("model_name")
            public String model_name;
            @SerializedName("trim_name")
            public String trim_name;
            @SerializedName("mechanic_name")
            public String mechanic_name;

            /**
             * Two fields change meaning in the copy: next_date becomes the upcoming booking date,
             * and booked_date becomes the last service date.
             */
            public UpcomingBookingsRawItems toModel() {
                UpcomingBookingsRawItems model = new UpcomingBookingsRawItems();
                model.upcomingBookingDate = next_date;
                model.carBrand = brand;
                model.carYear = year;
                model.carModelName = model_name;
                model.carTrimName = trim_name;
                model.lastMechanicName = mechanic_name;
                model.lastServiceDate = booked_date;
                return model;
            }
        }
    }

    public static class DeleteCarResponseView {
        @SerializedName("status")
        public String status;
        @SerializedName("message")
        public String message;
    }

    public static class MyCarsResponseView {
        @SerializedName("status")
        public String status;
        @SerializedName("message")
        public String message;
        @SerializedName("data")
        public List<CarDetailView> carDetailViewList;

        public class CarDetailView {
            @SerializedName("car_image_url")
            public String carImageUrl;
            @SerializedName("car_name")
            public String carName;
            @SerializedName("car_trim_name")
            public String carTrimName;
            @SerializedName("car_year")
            public String carYear;
            /**
             * The JSON key is car_modal_name while the Java field is carModelName; only this
             * annotation links the two.
             */
            @SerializedName("car_modal_name")
            public String carModelName;
            @SerializedName("vin_number")
            public String carVin;

            /**
             * Ints default to 0 when the key is missing, so an id of 0 cannot be told apart from
             * an absent one.
             */
            @SerializedName("car_user_id")
            public int carUserId;

            @SerializedName("cartrim_id")
            public int carTrimId;
        }
    }

    /**
     * These fields have no SerializedName, so they are matched only through the converter's own
     * field naming. Unlike the other views, this is an inner class, not a static one.
     */
    public class RedeemResponseView {
        public String status;
        public String message;
    }
}
