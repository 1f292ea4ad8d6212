/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method returns an unexecuted
 * Call that callers such as ForgotPasswordApi, LocationFetcher and ServiceListApi get through an
 * ApiFactory client and then enqueue. Relative paths resolve against the base URL of whichever
 * client created the proxy. Most methods return a raw ResponseBody that the caller reads and
 * parses with org.json. A few return typed views from ResponseView and ServiceResponseView, which
 * the client's converter fills from the JSON keys named in their SerializedName annotations. Most
 * request bodies are plain maps whose keys become the JSON field names.
 */
package com.torsadex.webservice;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Api {

    @POST("api/login")
    Call<ResponseBody> loginUser(@Body Map<String, Object> body);

    @POST("api/register-device-token")
    Call<ResponseBody> registerDeviceToken(@Body Map<String, Object> body);

    @POST("api/register")
    Call<ResponseBody> signupUser(@Body Map<String, Object> body);

    /**
     * Unlike the other POSTs, every argument goes into the query string (address, key, sensor) and
     * no body is sent. The relative path "json" only reaches the intended service when the
     * client's base URL points at it.
     */
    @POST("json")
    Call<ResponseBody> getLatLongFromAddress(@Query("address") String address, @Query("key") String key, @Query("sensor") String sensor);

    @POST("api/password/email")
    Call<ResponseBody> forgotPassword(@Body Map<String, Object> map);

    @POST("api/provider/register")
    Call<ResponseBody> googlePlusLogin(@Body Map<String, Object> body);

    @GET("api/zipcode")
    Call<ResponseBody> locationManagement();

    /**
     * Retrofit appends the query parameters after the trailing "?" in the path, and radius is sent
     * as its decimal int value.
     */
    @GET("api/place/nearbysearch/json?")
    Call<ResponseBody> getNearbyPlaces(@Query("key") String key, @Query("location") String location, @Query("radius") int radius);

    @POST("api/logout")
    Call<ResponseBody> logoutUser(@Body Map<String, Object> map);

    @POST("api/user/submit-rating")
    Call<ResponseBody> submitMechRating(@Body Map<String, Object> map);

    @POST("api/change-password")
    Call<ResponseBody> changedPassword(@Body Map<String, Object> map);

    @POST("api/send-otp")
    Call<ResponseBody> sendOtp(@Body Map<String, Object> body);

    @POST("api/verify-otp")
    Call<ResponseBody> verifyOtp(@Body Map<String, Object> body);

    @GET("api/get-all-counts")
    Call<ResponseBody> bookingCounts();

    @GET("api/get-user-settings")
    Call<ResponseView.UserSettingResponseView> getUserSetting();

    /**
     * The status filter is fixed in the path. This method, getScheduleBooking (status 12) and
     * userBookings (no filter) all call the same endpoint and differ only in that parameter.
     */
    @GET("api/get-user-bookings?status=11")
    Call<ResponseBody> getQuotedBooking();

    @GET("api/get-user-bookings?status=12")
    Call<ResponseBody> getScheduleBooking();

    @GET("api/get-user-car")
    Call<ResponseView.MyCarsResponseView> getMyCarList();

    @GET("api/get-scheduling-detail/{id}")
    Call<ResponseBody> getScheduleDetail(@Path("id") String id);

    @GET("api/booking/{booking_id}")
    Call<ResponseBody> bookingDetails(@Path("booking_id") String booking_id);

    @GET("api/get-user-bookings")
    Call<ResponseBody> userBookings();

    @GET("api/get-user-billings")
    Call<ResponseBody> paymentHistory();

    @GET("api/car")
    Call<ResponseBody> carBrand();

    @GET("api/user-caryear/{car_id}")
    Call<ResponseBody> getCarYear(@Path("car_id") String id);

    @GET("api/user-carmodel/{year_id}")
    Call<ResponseBody> getCarModel(@Path("year_id") String id);

    @GET("api/user-cartrim/{car_model_id}")
    Call<ResponseBody> getCarTrim(@Path("car_model_id") String id);

    @DELETE("api/booking/{bookingID}")
    Call<ResponseBody> deleteBookings(@Path("bookingID") String bookingId);

    /**
     * The other path ids are Strings, but this one is an int and is written into the path as its
     * decimal value; for example, 42 gives api/add-user-new-car/42.
     */
    @DELETE("api/add-user-new-car/{id}")
    Call<ResponseBody> deleteCarFromList(@Path("id") int id);

    @POST("api/get-car-report")
    Call<ResponseBody> carHealthReport(@Body Map<String, Object> body);

    @POST("api/get-booking/available-times")
    Call<ResponseBody> getAvailableTime(@Body Map<String, Object> body);

    @POST("api/user/change-default-location")
    Call<ResponseBody> updateDefaultLocation(@Body Map<String, Object> body);

    @POST("api/add-user-new-car")
    Call<ResponseBody> addUserNewCar(@Body Map<String, Object> body);

    @POST("api/user/booking/schedule-booking-details")
    Call<ResponseBody> storeBookingInfo(@Body Map<String, Object> body);

    @GET("api/get-upcoming-bookings")
    Call<ResponseView.UpcomingBookingResponseView> upcomingBookings();

    @POST("api/getBooking-by-carId")
    Call<ResponseBody> serviceHistory(@Body Map<String, Object> body);

    @GET("api/services-counter")
    Call<ResponseView.ServiceCounter> serviceCounter();

    @GET("api/get-mech-location/{booking_id}")
    Call<ResponseBody> getMechLocation(@Path("booking_id") String bookingId);

    /**
     * This is the only endpoint with a typed body. The converter serializes the nested
     * ServiceRequestBody by its SerializedName keys.
     */
    @POST("api/booking")
    Call<ResponseBody> bookService(@Body RequestBody.ServiceRequestBody baseRequest);

    @GET("api/get-user-details")
    Call<ResponseBody> getProfile();

    @GET("api/pay-by-reedem/{booking_id}")
    Call<ResponseView.RedeemResponseView> redeemPayment(@Path("booking_id") String booking_id);

    /**
     * ServiceListApi caches this typed result through ServiceDBManager and flattens it into row
     * beans.
     */
    @GET("api/show-services")
    Call<ServiceResponseView> serviceList();

}
