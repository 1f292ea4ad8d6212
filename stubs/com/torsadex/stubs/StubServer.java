// Stand-in for the app's own server (Constants.BASE_URL, reached through "torsadex.base_url"): serves
// the endpoints of webservice/Api.java that the app calls, on in-memory state seeded from stub-data.json.
package com.torsadex.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class StubServer implements HttpHandler {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Time slots of the schedule screen, keys "A" to "F" of available_times. */
    private static final List<String> SLOTS = Arrays.asList("7 AM", "9 AM", "11 AM", "1 PM", "3 PM", "5 PM");
    private static final int[] SLOT_HOURS = {7, 9, 11, 13, 15, 17};
    private static final List<Integer> QUOTES = Arrays.asList(3, 4), APPOINTMENTS = Arrays.asList(8, 1, 2);
    private static final List<String> OPEN = Arrays.asList("api/login", "api/register", "api/provider/register",
            "api/password/email", "api/zipcode");

    private final HttpServer server;
    private final JsonObject db;
    private final Map<Integer, JsonObject> types = new HashMap<>(), services = new HashMap<>(),
            subServices = new HashMap<>(), options = new HashMap<>();
    private String bearer;
    private int tokenSeq;

    private StubServer(JsonObject db) throws IOException {
        this.db = db;
        indexCatalogue();
        for (JsonObject t : rows("tokens", null, null)) tokenSeq = Math.max(tokenSeq, i(t, "tokenId"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public static StubServer start() {
        try {
            StubServer s = new StubServer(seed());
            System.setProperty("torsadex.base_url", "http://127.0.0.1:" + s.server.getAddress().getPort() + "/");
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonElement out;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            JsonObject in = body.isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
            JsonObject user = OPEN.contains(path) ? null : authenticate(ex.getRequestHeaders().getFirst("Authorization"));
            out = route(ex.getRequestMethod(), path, query(ex), in, user);
        } catch (Failure f) {
            code = f.code;
            out = f.body;
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = obj("status", "error", "message", e.toString());
        }
        send(ex, code, out);
    }

    static JsonObject seed() throws IOException {
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }

    static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return q;
    }

    static void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    /** An answer other than 200: its code and JSON body. */
    static class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final JsonObject body;

        Failure(int code, JsonObject body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    private static Failure fail(int code, String message) {
        return new Failure(code, obj("status", "error", "message", message));
    }

    private JsonObject authenticate(String header) {
        bearer = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
        JsonObject t = find("tokens", "token", bearer);
        if (bearer.isEmpty() || t == null) throw new Failure(401, obj("message", "Unauthenticated."));
        return find("users", "id", s(t, "user_id"));
    }

    // ---------------------------------------------------------------- endpoints

    private JsonElement route(String method, String path, Map<String, String> q, JsonObject in, JsonObject user) {
        switch (method + " " + path) {
            case "POST api/login": return login(in);
            case "POST api/register": return register(in);
            case "POST api/provider/register": return providerRegister(in);
            case "POST api/password/email":
                if (findEmail(s(in, "email")) == null) throw fail(422, "We can't find a user with that e-mail address.");
                return ok("message", "We have e-mailed your password reset link!");
            case "GET api/zipcode": return ok("result", table("zipcodes"));
            case "POST api/register-device-token":
                user.add("device_token", in.get("device_token"));
                return ok("message", "Device token saved");
            case "POST api/logout":
                table("tokens").remove(find("tokens", "token", bearer));
                return ok("message", "Logged out successfully");
            case "GET api/get-user-settings": return userSettings(user);
            case "GET api/get-all-counts": return ok("result", obj(
                    "quotesBookingsCount", bookings(user, QUOTES).size(),
                    "appointmentBookingsCount", bookings(user, APPOINTMENTS).size(),
                    "allBookingsCount", bookings(user, null).stream().filter(b -> i(b, "status") != 5).count(),
                    "myCarCount", rows("user_cars", "user_id", s(user, "id")).size()));
            case "GET api/get-user-bookings": return userBookings(user, q.get("status"));
            case "POST api/booking": return book(user, in);
            case "GET api/get-user-car": return userCars(user);
            case "POST api/add-user-new-car": return addCar(user, in);
            case "GET api/car": return ok("result", table("car_brands"));
            case "POST api/get-car-report": {
                JsonObject car = ownCar(user, s(in, "cartrim_id"));
                JsonElement report = car.get("health_report");
                return ok("result", report == null ? new JsonArray() : obj("car_health_report", report));
            }
            case "POST api/get-booking/available-times": return availableTimes(user, in);
            case "POST api/user/booking/schedule-booking-details": return schedule(user, in);
            case "GET api/get-upcoming-bookings": return upcoming(user);
            case "POST api/getBooking-by-carId": return serviceHistory(user, in);
            case "GET api/services-counter": return ok("counter", db.get("services_counter"));
            case "GET api/get-user-details": return ok("result", obj("name", s(user, "name"), "email", s(user, "email"),
                    "phone", s(user, "phone"), "country_code", s(user, "country_code"),
                    "default_location_name", zipCode(s(user, "default_location"))));
            case "GET api/get-user-billings": return billings(user);
            case "GET api/show-services": return ok("popular_service", db.get("popular_service"), "result", db.get("service_types"));
            case "POST api/user/submit-rating": return rate(user, in);
            case "POST api/change-password": return changePassword(user, in);
            case "POST api/user/change-default-location": {
                JsonObject zip = find("zipcodes", "id", s(in, "default_location"));
                if (zip == null) throw fail(422, "The selected default location is invalid.");
                user.add("default_location", zip.get("id"));
                return ok("message", "Your default location is now " + s(zip, "zip_code"));
            }
        }
        String id = path.substring(path.lastIndexOf('/') + 1);
        switch (method + " " + path.substring(0, path.lastIndexOf('/') + 1)) {
            case "GET api/booking/": return bookingDetail(user, id);
            case "DELETE api/booking/": return deleteBooking(user, id);
            case "DELETE api/add-user-new-car/": {
                JsonObject car = find("user_cars", "id", id);
                if (car == null || !s(car, "user_id").equals(s(user, "id"))) throw fail(404, "Car not found");
                table("user_cars").remove(car);
                return ok("message", "Car deleted successfully");
            }
            case "GET api/user-caryear/": return ok("result", toArray(rows("car_years", "brand_id", id)));
            case "GET api/user-carmodel/": return ok("result", toArray(rows("car_models", "year_id", id)));
            case "GET api/user-cartrim/": return ok("result", toArray(rows("car_trims", "model_id", id)));
            case "GET api/get-mech-location/": {
                JsonObject mech = find("mechanics", "id", s(ownBooking(user, id, 404), "mechanic_id"));
                if (mech == null) throw fail(404, "No mechanic is assigned to this booking yet");
                return ok("result", obj("latitude", s(mech, "latitude"), "longitude", s(mech, "longitude")));
            }
            case "GET api/pay-by-reedem/": return redeem(user, id);
        }
        throw fail(404, "Not found");
    }

    private JsonObject login(JsonObject in) {
        JsonObject u = findEmail(s(in, "email"));
        if (u == null || s(u, "password") == null || !s(u, "password").equals(s(in, "password")))
            throw fail(422, "Invalid email or password");
        return session(u, "Logged in successfully");
    }

    private JsonObject register(JsonObject in) {
        String name = s(in, "name"), email = s(in, "email"), phone = s(in, "phone"), password = s(in, "password");
        String confirm = s(in, "password_confirmation");
        if (blank(name) || blank(email) || blank(phone) || blank(password))
            throw fail(422, "Name, email, phone and password are required.");
        if (findEmail(email) != null) throw fail(422, "The email has already been taken.");
        if (confirm != null && !confirm.equals(password)) throw fail(422, "The password confirmation does not match.");
        if (find("zipcodes", "id", s(in, "location")) == null)
            throw fail(422, "The selected location is invalid.");
        JsonObject u = newUser(name, email, in);
        u.addProperty("password", password);
        return session(u, "Registered successfully");
    }

    private JsonObject providerRegister(JsonObject in) {
        String provider = s(in, "provider"), providerId = s(in, "id"), email = s(in, "email");
        if (blank(provider) || blank(providerId) || blank(email)) throw fail(422, "The provider, id and email are required.");
        JsonObject u = null;
        for (JsonObject c : rows("users", "provider", provider)) if (providerId.equals(s(c, "provider_id"))) u = c;
        if (u == null) u = findEmail(email);
        if (u == null) u = newUser(s(in, "name"), email, in);
        u.addProperty("provider", provider);
        u.addProperty("provider_id", providerId);
        return session(u, "Logged in successfully");
    }

    /** A new customer from the sign-up fields; a social sign-in may come without a location. */
    private JsonObject newUser(String name, String email, JsonObject in) {
        JsonObject zip = find("zipcodes", "id", s(in, "location"));
        int id = nextId("users");
        String code = (blank(name) ? "USER" : name.trim().split("\\s+")[0].toUpperCase(Locale.ROOT)) + id;
        JsonObject u = obj("id", id, "name", name, "email", email.trim().toLowerCase(Locale.ROOT), "password", null,
                "country_code", s(in, "country_code"), "phone", s(in, "phone"),
                "default_location", zip == null ? null : zip.get("id"), "referral_code", code, "referral_credit", 0.0,
                "provider", null, "provider_id", null, "device_token", null);
        table("users").add(u);
        return u;
    }

    /** The login answer, with the customer's token (a new one when none is active). */
    private JsonObject session(JsonObject u, String message) {
        JsonObject t = find("tokens", "user_id", s(u, "id"));
        if (t == null) t = newToken(u);
        return ok("message", message, "user", obj("name", s(u, "name"), "email", s(u, "email"),
                "tokenId", s(t, "tokenId"), "token", s(t, "token"),
                "default_location_name", zipCode(s(u, "default_location"))));
    }

    private JsonObject newToken(JsonObject u) {
        JsonObject t = obj("token", UUID.randomUUID().toString().replace("-", ""), "tokenId", String.valueOf(++tokenSeq), "user_id", u.get("id"));
        table("tokens").add(t);
        return t;
    }

    private JsonObject changePassword(JsonObject user, JsonObject in) {
        String old = s(in, "old_password"), pw = s(in, "new_password");
        String refused = s(user, "password") == null || !s(user, "password").equals(old) ? "The old password is incorrect."
                : blank(pw) ? "The new password field is required."
                : !pw.equals(s(in, "new_password_confirmation")) ? "The new password confirmation does not match." : null;
        if (refused != null) {
            JsonArray error = new JsonArray();
            error.add(obj("message", refused));
            throw new Failure(422, obj("status", "error", "error", error));
        }
        user.addProperty("password", pw);
        table("tokens").remove(find("tokens", "token", bearer));
        JsonObject t = newToken(user);
        return ok("message", "Password changed successfully", "newToken", obj("token", s(t, "token"), "tokenId", s(t, "tokenId")));
    }

    private JsonObject userSettings(JsonObject user) {
        JsonObject settings = new JsonObject();
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("referral_settings").entrySet())
            settings.addProperty(e.getKey(), e.getValue().getAsString().replace("{code}", s(user, "referral_code")));
        return ok("result", obj("referral_settings", settings));
    }

    // ---------------------------------------------------------------- cars

    private JsonObject userCars(JsonObject user) {
        JsonArray data = new JsonArray();
        for (JsonObject car : rows("user_cars", "user_id", s(user, "id"))) data.add(carRow(car));
        return ok("message", "Cars fetched successfully", "data", data);
    }

    private JsonObject carRow(JsonObject car) {
        String[] c = carNames(s(car, "cartrim_id"));
        return obj("car_user_id", car.get("id"), "cartrim_id", car.get("cartrim_id"), "car_name", c[0], "car_year", c[1],
                "car_modal_name", c[2], "car_trim_name", c[3], "vin_number", s(car, "vin_number"), "car_image_url", "");
    }

    /** Brand, year, model and trim names of a catalogue trim. */
    private String[] carNames(String trimId) {
        JsonObject trim = find("car_trims", "id", trimId);
        JsonObject model = find("car_models", "id", s(trim, "model_id"));
        JsonObject year = find("car_years", "id", s(model, "year_id"));
        JsonObject brand = find("car_brands", "id", s(year, "brand_id"));
        return new String[]{s(brand, "brand"), s(year, "year"), s(model, "modal_name"), s(trim, "car_trim_name")};
    }

    private JsonObject addCar(JsonObject user, JsonObject in) {
        JsonObject trim = find("car_trims", "id", s(in, "car_trim_id"));
        JsonObject model = find("car_models", "id", s(in, "car_model_id"));
        JsonObject year = find("car_years", "id", s(in, "year_id"));
        if (trim == null || model == null || year == null || !s(trim, "model_id").equals(s(model, "id"))
                || !s(model, "year_id").equals(s(year, "id")) || !s(year, "brand_id").equals(s(in, "car_id")))
            throw fail(422, "The selected car is invalid.");
        for (JsonObject car : rows("user_cars", "user_id", s(user, "id")))
            if (s(car, "cartrim_id").equals(s(trim, "id"))) throw fail(400, "This car is already in your list");
        JsonObject car = obj("id", nextId("user_cars"), "user_id", user.get("id"), "cartrim_id", trim.get("id"),
                "vin_number", s(in, "vin_number") == null ? "" : s(in, "vin_number"));
        table("user_cars").add(car);
        return ok("message", "Car added successfully", "data", carRow(car));
    }

    private JsonObject ownCar(JsonObject user, String trimId) {
        for (JsonObject car : rows("user_cars", "user_id", s(user, "id")))
            if (s(car, "cartrim_id").equals(trimId)) return car;
        throw fail(422, "The selected cartrim id is invalid.");
    }

    // ---------------------------------------------------------------- bookings

    private List<JsonObject> bookings(JsonObject user, List<Integer> statuses) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : rows("bookings", "user_id", s(user, "id")))
            if (statuses == null || statuses.contains(i(b, "status"))) list.add(0, b);
        return list;
    }

    private JsonObject ownBooking(JsonObject user, String id, int missingCode) {
        JsonObject b = find("bookings", "id", id);
        if (b == null) throw fail(missingCode, "Booking not found");
        if (!s(b, "user_id").equals(s(user, "id"))) throw fail(403, "This booking belongs to another customer");
        return b;
    }

    private JsonObject userBookings(JsonObject user, String status) {
        List<Integer> statuses = status == null ? null : "11".equals(status) ? QUOTES : "12".equals(status) ? APPOINTMENTS : Arrays.asList(-1);
        JsonArray data = new JsonArray();
        for (JsonObject b : bookings(user, statuses)) {
            String[] car = carNames(s(b, "cartrim_id"));
            float[] t = totals(b);
            String date = s(b, "schedule_date");
            int slot = SLOTS.indexOf(s(b, "schedule_start_time"));
            data.add(obj("booking_id", b.get("id"), "booking_status", b.get("status"),
                    "booking_date_time", date == null ? null : date + (slot < 0 ? "" : String.format(" %02d:00:00", SLOT_HOURS[slot])),
                    "booking_price", t == null ? null : money(t[2]),
                    "address", s(b, "address") != null ? s(b, "address") : zipCode(s(b, "zipcode_id")),
                    "car_year", car[1], "car_brand", car[0], "car_model", car[2], "car_trim", car[3],
                    "category_id", String.valueOf(typeOf(b)), "service_name", typeName(b), "service", serviceTitles(b)));
        }
        return ok("data", data);
    }

    /** A quote request: priced from the catalogue when it names services, else pending a price. */
    private JsonObject book(JsonObject user, JsonObject in) {
        ownCar(user, s(in, "cartrim_id"));
        JsonArray chosen = new JsonArray();
        for (JsonElement e : list(in, "service")) {
            JsonObject sel = e.getAsJsonObject();
            JsonObject svc = services.get(i(sel, "service_id"));
            if (svc == null) throw fail(422, "The selected service is invalid.");
            JsonArray opts = new JsonArray();
            for (JsonElement sub : list(sel, "service_sub")) {
                for (JsonElement o : list(sub.getAsJsonObject(), "sub_option")) {
                    JsonObject opt = options.get(i(o.getAsJsonObject(), "sub_service_option_id"));
                    if (opt == null || i(opt, "sub_service_id") != i(sub.getAsJsonObject(), "sub_service_id")
                            || subServices.get(i(opt, "sub_service_id")).get("service_id").getAsInt() != i(svc, "id"))
                        throw fail(422, "The selected option is invalid.");
                    opts.add(opt.get("id"));
                }
            }
            chosen.add(obj("service_id", svc.get("id"), "options", opts));
        }
        String own = s(in, "own_service_description");
        if (chosen.size() == 0 && blank(own)) throw fail(422, "Choose a service or describe what your car needs.");
        JsonObject b = obj("id", nextId("bookings"), "user_id", user.get("id"), "cartrim_id", i(in, "cartrim_id"),
                "zipcode_id", user.get("default_location"), "status", chosen.size() > 0 ? 3 : 4,
                "own_service_description", blank(own) ? null : own, "services", chosen, "schedule_date", null,
                "schedule_start_time", null, "address", null, "mechanic_id", null, "rating", null);
        table("bookings").add(b);
        return ok("message", "Your request has been received", "result", obj("booking_id", b.get("id"), "status", b.get("status")));
    }

    private JsonObject bookingDetail(JsonObject user, String id) {
        JsonObject b = ownBooking(user, id, 404);
        float[] c = cost(b), t = totals(b);
        String[] car = carNames(s(b, "cartrim_id"));
        JsonObject mech = find("mechanics", "id", s(b, "mechanic_id"));
        JsonArray serviceList = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("services")) {
            Map<Integer, JsonArray> bySub = new LinkedHashMap<>();
            for (JsonElement o : e.getAsJsonObject().getAsJsonArray("options")) {
                JsonObject opt = options.get(o.getAsInt());
                bySub.computeIfAbsent(i(opt, "sub_service_id"), k -> new JsonArray()).add(obj("option_name", s(opt, "option_name")));
            }
            JsonArray subs = new JsonArray();
            for (Map.Entry<Integer, JsonArray> sub : bySub.entrySet())
                subs.add(obj("display_text", s(subServices.get(sub.getKey()), "display_text"), "suboption", sub.getValue()));
            serviceList.add(obj("title", s(services.get(i(e.getAsJsonObject(), "service_id")), "title"), "subService", subs));
        }
        JsonArray payment = new JsonArray();
        JsonObject pay = find("payments", "booking_id", id);
        if (pay != null) payment.add(obj("mode", s(pay, "payment_mode")));
        JsonObject zip = find("zipcodes", "id", s(b, "zipcode_id"));
        return ok("result", obj(
                "booking", obj("id", b.get("id"), "status", b.get("status"), "zipcode_id", s(zip, "zip_code"),
                        "schedule_date", s(b, "schedule_date"), "schedule_start_time", s(b, "schedule_start_time"),
                        "own_service_description", s(b, "own_service_description"),
                        "parts_cost", c == null ? null : money(c[0]), "labour_cost", c == null ? null : money(c[1]),
                        "price", t == null ? null : money(t[0]), "vat_cost", t == null ? null : money(t[1]),
                        "vat_percentage", s(db, "vat_percentage"), "total_price", t == null ? null : money(t[2])),
                "car", obj("trim", car[3], "modal", car[2], "year", car[1], "brand", car[0]),
                "bookingMechanic", mech == null ? null : obj("id", mech.get("id"), "name", s(mech, "name"),
                        "mobile_country_code", s(mech, "mobile_country_code"), "mobile", s(mech, "mobile"),
                        "profile_photo", s(mech, "profile_photo")),
                "rating", b.get("rating"),
                "service", serviceList,
                "payment", payment,
                "mean_overAllRating", mech == null ? 0 : meanRating(s(mech, "id")),
                "area_coordinates", obj("swLat", s(zip, "swLat"), "swlng", s(zip, "swlng"), "neLat", s(zip, "neLat"), "nelng", s(zip, "nelng"))));
    }

    /** Quoted or pending bookings are deleted; scheduled ones (and progressing, confirmed) cancelled. */
    private JsonObject deleteBooking(JsonObject user, String id) {
        JsonObject b = ownBooking(user, id, 404);
        int status = i(b, "status");
        if (QUOTES.contains(status)) {
            b.addProperty("status", 5);
            return ok("message", "Booking deleted successfully");
        }
        if (APPOINTMENTS.contains(status)) {
            b.addProperty("status", 9);
            return ok("message", "Booking cancelled successfully");
        }
        return obj("status", "error", "message", "This booking can no longer be deleted or cancelled");
    }

    private JsonObject availableTimes(JsonObject user, JsonObject in) {
        JsonObject b = ownBooking(user, s(in, "booking_id"), 422);
        String date = date(s(in, "date"));
        JsonObject slots = new JsonObject();
        for (int k = 0; k < SLOTS.size(); k++) slots.addProperty("ABCDEF".substring(k, k + 1), taken(date, k, b) ? "0" : "1");
        JsonArray times = new JsonArray();
        times.add(slots);
        return ok("result", obj("date", date, "available_times", times));
    }

    /** Stores date, time, address and payment mode, assigns a mechanic and makes the booking scheduled. */
    private JsonObject schedule(JsonObject user, JsonObject in) {
        JsonObject b = ownBooking(user, s(in, "booking_id"), 422);
        if (!Arrays.asList(3, 8, 1, 2).contains(i(b, "status"))) throw fail(422, "This booking can't be scheduled");
        String date = date(s(in, "date")), mode = s(in, "payment_mode");
        int slot = SLOTS.indexOf(s(in, "sTime") == null ? "" : s(in, "sTime").trim().toUpperCase(Locale.ROOT));
        if (slot < 0) throw fail(422, "The selected time is invalid.");
        if (blank(mode)) throw fail(422, "The payment mode field is required.");
        if (taken(date, slot, b)) throw fail(422, "This time is already booked, please pick another");
        if (find("mechanics", "id", s(b, "mechanic_id")) == null) b.add("mechanic_id", leastBusyMechanic(date).get("id"));
        b.addProperty("schedule_date", date);
        b.addProperty("schedule_start_time", SLOTS.get(slot));
        if (!blank(s(in, "address"))) b.addProperty("address", s(in, "address"));
        b.addProperty("status", 8);
        JsonObject pay = find("payments", "booking_id", s(b, "id"));
        if (pay == null) {
            table("payments").add(obj("booking_id", b.get("id"), "user_id", user.get("id"), "transactions_id", "",
                    "payment_mode", mode, "payment_status", "Pending"));
        } else if (!"Paid".equals(s(pay, "payment_status"))) {
            pay.addProperty("payment_mode", mode);
        }
        return ok("message", "Booking scheduled successfully", "result", obj("booking_id", b.get("id"),
                "schedule_date", date, "schedule_start_time", SLOTS.get(slot),
                "mechanic_name", s(find("mechanics", "id", s(b, "mechanic_id")), "name")));
    }

    /** One booking per time slot: a slot is taken by another booking scheduled (or under way) in it that day. */
    private boolean taken(String date, int slot, JsonObject except) {
        for (JsonObject b : rows("bookings", "schedule_date", date))
            if (b != except && APPOINTMENTS.contains(i(b, "status")) && SLOTS.indexOf(s(b, "schedule_start_time")) == slot)
                return true;
        return false;
    }

    /** The mechanic with the fewest bookings scheduled that day; the lower id on a tie. */
    private JsonObject leastBusyMechanic(String date) {
        JsonObject best = null;
        int bestCount = Integer.MAX_VALUE;
        for (JsonObject m : rows("mechanics", null, null)) {
            int count = 0;
            for (JsonObject b : rows("bookings", "schedule_date", date))
                if (APPOINTMENTS.contains(i(b, "status")) && s(m, "id").equals(s(b, "mechanic_id"))) count++;
            if (count < bestCount) {
                best = m;
                bestCount = count;
            }
        }
        return best;
    }

    private JsonObject rate(JsonObject user, JsonObject in) {
        JsonObject b = ownBooking(user, s(in, "booking_id"), 422);
        if (i(b, "status") != 6) throw fail(422, "Only a completed booking can be rated");
        if (!b.get("rating").isJsonNull()) throw fail(422, "This booking has already been rated");
        if (s(b, "mechanic_id") == null || !s(b, "mechanic_id").equals(s(in, "mechanic_id")))
            throw fail(422, "The selected mechanic id is invalid.");
        String[] r = new String[5];
        for (int k = 0; k < 5; k++) {
            r[k] = s(in, "rating" + (k + 1));
            if (r[k] == null) throw fail(422, "The rating" + (k + 1) + " field is required.");
        }
        b.add("rating", obj("ratings", r[0] + "," + r[1] + "," + r[2] + "," + r[3], "overall_rating", r[4],
                "user_note", s(in, "user_note")));
        return ok("message", "Thank you for rating " + s(find("mechanics", "id", s(b, "mechanic_id")), "name"));
    }

    private double meanRating(String mechanicId) {
        double sum = 0;
        int n = 0;
        for (JsonObject b : rows("bookings", "mechanic_id", mechanicId)) {
            if (b.get("rating").isJsonNull()) continue;
            sum += Double.parseDouble(s(b.getAsJsonObject("rating"), "overall_rating"));
            n++;
        }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
    }

    /** Per car, the next maintenance: its last completed service plus the maintenance interval. */
    private JsonObject upcoming(JsonObject user) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject car : rows("user_cars", "user_id", s(user, "id"))) {
            JsonObject last = null;
            for (JsonObject b : bookings(user, Arrays.asList(6)))
                if (s(b, "cartrim_id").equals(s(car, "cartrim_id"))
                        && (last == null || s(b, "schedule_date").compareTo(s(last, "schedule_date")) > 0)) last = b;
            if (last == null) continue;
            String[] c = carNames(s(car, "cartrim_id"));
            result.add(obj("next_date", LocalDate.parse(s(last, "schedule_date")).plusDays(i(db, "maintenance_interval_days")).toString(),
                    "booked_date", s(last, "schedule_date"), "brand", c[0], "year", c[1], "model_name", c[2], "trim_name", c[3],
                    "mechanic_name", s(find("mechanics", "id", s(last, "mechanic_id")), "name")));
        }
        result.sort((x, y) -> s(x, "next_date").compareTo(s(y, "next_date")));
        return ok("result", toArray(result));
    }

    /** The completed bookings of one of the customer's cars. */
    private JsonObject serviceHistory(JsonObject user, JsonObject in) {
        String trimId = s(ownCar(user, s(in, "cartrim_id")), "cartrim_id");
        JsonArray result = new JsonArray();
        for (JsonObject b : bookings(user, Arrays.asList(6))) {
            if (!s(b, "cartrim_id").equals(trimId)) continue;
            float[] t = totals(b);
            result.add(obj("booking_id", b.get("id"), "status", b.get("status"), "paid_amount", t == null ? "0.00" : money(t[2]),
                    "cat_id", typeOf(b), "service", serviceTitles(b), "service_type", typeName(b),
                    "service_date", s(b, "schedule_date")));
        }
        return ok("result", result);
    }

    // ---------------------------------------------------------------- payments

    /** What the customer has paid. */
    private JsonObject billings(JsonObject user) {
        JsonArray result = new JsonArray();
        for (JsonObject pay : rows("payments", "user_id", s(user, "id"))) {
            if (!"Paid".equals(s(pay, "payment_status"))) continue;
            float[] t = totals(find("bookings", "id", s(pay, "booking_id")));
            result.add(obj("booking_id", pay.get("booking_id"), "transactions_id", s(pay, "transactions_id"),
                    "payment_mode", s(pay, "payment_mode"), "payment_status", s(pay, "payment_status"),
                    "payment_amount", t == null ? "0.00" : money(t[2])));
        }
        return ok("result", result);
    }

    /** Pays the booking's total from the customer's referral credit; refused when the credit is short. */
    private JsonObject redeem(JsonObject user, String id) {
        JsonObject b = ownBooking(user, id, 404);
        float[] t = totals(b);
        JsonObject pay = find("payments", "booking_id", id);
        if (t == null || i(b, "status") == 5 || i(b, "status") == 9) throw fail(422, "This booking has nothing to pay");
        if (pay != null && "Paid".equals(s(pay, "payment_status"))) throw fail(422, "This booking is already paid");
        double total = Double.parseDouble(money(t[2])), credit = user.get("referral_credit").getAsDouble();
        if (credit < total)
            throw fail(422, "Your referral credit of GH₵ " + money((float) credit) + " is less than GH₵ " + money(t[2]));
        user.addProperty("referral_credit", Math.round((credit - total) * 100) / 100.0);
        if (pay == null) {
            pay = obj("booking_id", b.get("id"), "user_id", user.get("id"));
            table("payments").add(pay);
        }
        pay.addProperty("transactions_id", "RDM-" + id);
        pay.addProperty("payment_mode", "Redeem");
        pay.addProperty("payment_status", "Paid");
        return ok("message", "GH₵ " + money(t[2]) + " paid from your referral credit");
    }

    // ---------------------------------------------------------------- prices and catalogue

    /** Parts and labour of a booking: each service's labour plus its chosen options; null when nothing is priced. */
    private float[] cost(JsonObject b) {
        if (b == null || b.getAsJsonArray("services").size() == 0) return null;
        float parts = 0, labour = 0;
        for (JsonElement e : b.getAsJsonArray("services")) {
            labour += services.get(i(e.getAsJsonObject(), "service_id")).get("labour").getAsFloat();
            for (JsonElement o : e.getAsJsonObject().getAsJsonArray("options")) {
                parts += options.get(o.getAsInt()).get("parts").getAsFloat();
                labour += options.get(o.getAsInt()).get("labour").getAsFloat();
            }
        }
        return new float[]{parts, labour};
    }

    /** Sub total, VAT and total, as Utils.Calculation computes them. */
    private float[] totals(JsonObject b) {
        float[] c = cost(b);
        if (c == null) return null;
        float subTotal = Float.parseFloat(String.valueOf(c[0] + c[1]));
        float vat = (i(db, "vat_percentage") * subTotal) / 100;
        return new float[]{subTotal, vat, subTotal + vat};
    }

    private static String money(float amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /** Service type of the booking's first service (1 maintenance, 2 diagnostic), 3 for a request in words only. */
    private int typeOf(JsonObject b) {
        JsonArray list = b.getAsJsonArray("services");
        return list.size() == 0 ? 3 : i(services.get(i(list.get(0).getAsJsonObject(), "service_id")), "service_type_id");
    }

    private String typeName(JsonObject b) {
        int type = typeOf(b);
        return type == 3 ? "Custom request" : s(types.get(type), "service_type");
    }

    private String serviceTitles(JsonObject b) {
        List<String> titles = new ArrayList<>();
        for (JsonElement e : b.getAsJsonArray("services"))
            titles.add(s(services.get(i(e.getAsJsonObject(), "service_id")), "title"));
        return titles.isEmpty() && s(b, "own_service_description") != null ? s(b, "own_service_description") : String.join(", ", titles);
    }

    /** Adds to the seeded catalogue the parent ids and flags the show-services answer carries, and indexes it. */
    private void indexCatalogue() {
        for (JsonObject type : rows("service_types", null, null)) {
            type.addProperty("status", true);
            types.put(i(type, "id"), type);
            for (JsonElement c : type.getAsJsonArray("category")) {
                JsonObject cat = c.getAsJsonObject();
                cat.add("service_type_id", type.get("id"));
                cat.addProperty("status", true);
                for (JsonElement sv : cat.getAsJsonArray("service")) {
                    JsonObject svc = sv.getAsJsonObject();
                    svc.add("category_id", cat.get("id"));
                    svc.add("service_type_id", type.get("id"));
                    svc.addProperty("status", true);
                    services.put(i(svc, "id"), svc);
                    for (JsonElement sb : svc.getAsJsonArray("subservice")) {
                        JsonObject sub = sb.getAsJsonObject();
                        sub.add("service_id", svc.get("id"));
                        sub.addProperty("status", true);
                        subServices.put(i(sub, "id"), sub);
                        for (JsonElement o : sub.getAsJsonArray("subserviceopt")) {
                            JsonObject opt = o.getAsJsonObject();
                            opt.add("sub_service_id", sub.get("id"));
                            opt.addProperty("status", true);
                            options.put(i(opt, "id"), opt);
                        }
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    private JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    /** Rows of a table whose key has the value (compared as text); all rows when key is null. */
    private List<JsonObject> rows(String name, String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(name))
            if (key == null || (value != null && value.equals(s(e.getAsJsonObject(), key)))) list.add(e.getAsJsonObject());
        return list;
    }

    private JsonObject find(String name, String key, String value) {
        List<JsonObject> list = rows(name, key, value);
        return list.isEmpty() ? null : list.get(0);
    }

    private JsonObject findEmail(String email) {
        for (JsonObject u : rows("users", null, null))
            if (email != null && email.trim().equalsIgnoreCase(s(u, "email"))) return u;
        return null;
    }

    private int nextId(String name) {
        int id = 1;
        for (JsonObject row : rows(name, null, null)) id = Math.max(id, i(row, "id") + 1);
        return id;
    }

    private String zipCode(String zipId) {
        return s(find("zipcodes", "id", zipId), "zip_code");
    }

    /** A "dd/M/yyyy" date of the schedule screen as "yyyy-MM-dd"; refused when it isn't one. */
    private static String date(String text) {
        try {
            return LocalDate.parse(text == null ? "" : text.trim(), DateTimeFormatter.ofPattern("d/M/yyyy")).toString();
        } catch (RuntimeException e) {
            throw fail(422, "The date is not a valid date.");
        }
    }

    private static Iterable<JsonElement> list(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) a.add(row);
        return a;
    }

    /** The value as text, or null when absent or JSON null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int i(JsonObject o, String key) {
        String v = s(o, key);
        try {
            return v == null ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw fail(422, "The " + key + " must be a number.");
        }
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    /** A JSON object from key/value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            o.add((String) kv[k], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonObject ok(Object... kv) {
        JsonObject o = obj("status", "success");
        for (Map.Entry<String, JsonElement> e : obj(kv).entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }
}
