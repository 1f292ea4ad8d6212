package com.torsadex.event;

import com.torsadex.AppController;
import com.torsadex.bean.ForgotPasswordDataModel;
import com.torsadex.bean.LocationRawCollection;

import java.util.List;

import org.json.JSONObject;

/**
 * Events posted sticky on AppController's event bus; a subscriber calls removeSelf() once it has
 * handled one, so it is not delivered again on the next register.
 */
public class Events {

    /**
     * Base of every event here. removeSelf removes this instance from the bus's sticky events, so
     * the next register does not receive it again.
     */
    public static class StickyEvent {
        public void removeSelf() {
            AppController.get().getEventBus().removeStickyEvent(this);
        }
    }

    /**
     * A null list means the zip codes could not be fetched.
     */
    public static class LocationFetchedEvent extends StickyEvent {
        private List<LocationRawCollection> locationRawCollections;

        public LocationFetchedEvent(List<LocationRawCollection> locationRawCollections) {
            this.locationRawCollections = locationRawCollections;
        }

        public List<LocationRawCollection> getLocationRawCollections() {
            return locationRawCollections;
        }
    }

    public static class ForgotPasswordStickyEvent extends StickyEvent {
        private boolean isSuccess;
        private String message;

        public ForgotPasswordStickyEvent(boolean isSuccess, ForgotPasswordDataModel model, JSONObject object, String message) {
            this.isSuccess = isSuccess;
            this.message = message;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * On success the object is the whole response, whose "user" holds the session.
     */
    public static class SignUpStickyEvent extends StickyEvent {
        private boolean isSuccess;
        private JSONObject object;
        private String message;

        public SignUpStickyEvent(boolean isSuccess, JSONObject object, String message) {
            this.isSuccess = isSuccess;
            this.object = object;
            this.message = message;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        /**
         * Null unless isSuccess: SignUpApi passes the response object only on success.
         */
        public JSONObject getObject() {
            return object;
        }

        /**
         * Never empty when posted by SignUpApi, which falls back to "Something went wrong!".
         */
        public String getMessage() {
            return message;
        }
    }

    /**
     * Posted after SocialLoginApi has already stored the session on success.
     */
    public static class SocialLoginStickyEvent extends StickyEvent {
        private boolean isSuccess;
        private String message;

        public SocialLoginStickyEvent(boolean isSuccess, String message) {
            this.isSuccess = isSuccess;
            this.message = message;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        /**
         * Never empty: SocialLoginApi falls back to "Something went wrong!" when the server sends
         * no message.
         */
        public String getMessage() {
            return message;
        }
    }

    /**
     * Carries only whether the services loaded: the loaded lists are read from ServiceManager.
     */
    public static class ServiceLoadedEventSticky extends StickyEvent {
        /**
         * A subscriber that needs the data reads ServiceManager; this event only says whether that
         * data is there.
         */
        private boolean isSuccess;

        public ServiceLoadedEventSticky(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }

        public boolean isSuccess() {
            return isSuccess;
        }
    }
}
