// Part of the back-end stand-in (see BackEndServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Refer a friend and Satkar events (data-referevents.json): the states with their districts ("states"), the
 * reference types ("referenceTypes"), the referrals the app sends ("referrals"), the events of the dealers
 * ("satkarEvents", each tied to a DealerId) and the customers registered for them ("satkarCustomers").
 * An event is past, running or upcoming as its day is before, on or after today.
 */
final class ReferEventsHandlers {

    private static final String MOBILE = "[6-9][0-9]{9}";

    private ReferEventsHandlers() {
    }

    static void register(BackEndServer server) {
        server.register("REFERENCE_TYPE_URL", request -> referenceTypes(server));
        server.register("REFER_FRIEND_URL", request -> referFriend(server, request));
        server.register("SATKAR_EVENT_LISTING_URL", request -> eventListing(server, request));
        server.register("SATKAR_EVENT_DETAILS_URL", request -> eventDetails(server, request));
        server.register("SATKAR_ADD_CUSTOMER_URL", request -> addCustomer(server, request));
        server.register("GET_STATES_DISTRICTS_URL", request -> statesDistricts(server));
    }

    /** The states ("state") and the reference types ("service") the referral form offers, as id and name. */
    private static JsonObject referenceTypes(BackEndServer server) {
        JsonArray states = new JsonArray();
        for (JsonElement e : server.table("states")) {
            states.add(idName(e.getAsJsonObject().get("StateId"), e.getAsJsonObject().get("StateName")));
        }
        JsonArray types = new JsonArray();
        for (JsonElement e : server.table("referenceTypes")) {
            types.add(idName(e.getAsJsonObject().get("Id"), e.getAsJsonObject().get("Name")));
        }
        JsonObject out = new JsonObject();
        out.add("state", states);
        out.add("service", types);
        return BackEndServer.success(out);
    }

    /** Stores the referral when it names a friend, a valid mobile number not referred before, a known state and type. */
    private static JsonObject referFriend(BackEndServer server, JsonObject request) {
        String name = text(request, "CustomerName").trim();
        String mobile = text(request, "MobileNumber").trim();
        if (name.isEmpty() || !mobile.matches(MOBILE)) {
            return BackEndServer.failure("A name and a valid mobile number are needed.");
        }
        if (find(server.table("states"), "StateId", text(request, "StateID")) == null
                || find(server.table("referenceTypes"), "Id", text(request, "referenceTypeId")) == null) {
            return BackEndServer.failure("Unknown state or reference type.");
        }
        JsonArray referrals = server.table("referrals");
        if (find(referrals, "MobileNumber", mobile) != null) {
            return BackEndServer.failure("The mobile number " + mobile + " has already been referred.");
        }
        JsonObject referral = request.deepCopy();
        referral.addProperty("ReferralId", referrals.size() + 1);
        referral.addProperty("Date", LocalDate.now().toString());
        referrals.add(referral);
        JsonObject out = BackEndServer.success(new JsonObject());
        out.addProperty("Message", "Thank you! " + name + " has been referred (reference no. " + referrals.size() + ").");
        return out;
    }

    /** The events of the dealers under the employee (userID), split by their day against today. */
    private static JsonObject eventListing(BackEndServer server, JsonObject request) {
        JsonObject employee = employee(server, request);
        if (employee == null) {
            return BackEndServer.failure("Unknown user: " + text(request, "userID"));
        }
        List<JsonObject> past = new ArrayList<>();
        List<JsonObject> running = new ArrayList<>();
        List<JsonObject> upcoming = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (JsonElement e : server.table("satkarEvents")) {
            JsonObject event = e.getAsJsonObject();
            JsonObject dealer = find(server.table("dealers"), "DealerId", event.get("DealerId").getAsString());
            if (dealer == null || !server.isUnder(dealer, employee)) {
                continue;
            }
            LocalDate day = LocalDateTime.parse(event.get("EventDate").getAsString()).toLocalDate();
            (day.isBefore(today) ? past : day.isAfter(today) ? upcoming : running).add(event);
        }
        Comparator<JsonObject> byDate = Comparator.comparing(o -> o.get("EventDate").getAsString());
        past.sort(byDate.reversed());
        running.sort(byDate);
        upcoming.sort(byDate);
        JsonObject out = new JsonObject();
        out.add("pastEvents", rows(past));
        out.add("runningEvents", rows(running));
        out.add("upcomingEvents", rows(upcoming));
        return BackEndServer.success(out);
    }

    /** The customers registered for the event (EventID), with their state and district names, in the order added. */
    private static JsonObject eventDetails(BackEndServer server, JsonObject request) {
        JsonObject event = find(server.table("satkarEvents"), "Id", text(request, "EventID"));
        if (event == null) {
            return BackEndServer.failure("No such event: " + text(request, "EventID"));
        }
        JsonArray details = new JsonArray();
        for (JsonElement e : server.table("satkarCustomers")) {
            JsonObject customer = e.getAsJsonObject();
            if (!customer.get("EventId").equals(event.get("Id"))) {
                continue;
            }
            JsonObject state = find(server.table("states"), "StateId", customer.get("StateId").getAsString());
            JsonObject district = state == null ? null
                    : find(state.getAsJsonArray("Districts"), "DistrictId", customer.get("DistrictId").getAsString());
            JsonObject row = new JsonObject();
            row.add("customer_name", customer.get("CustomerName"));
            row.add("mobile", customer.get("Mobile"));
            row.addProperty("state_name", state == null ? "" : state.get("StateName").getAsString());
            row.addProperty("district_name", district == null ? "" : district.get("DistrictName").getAsString());
            row.add("owned_tractors", customer.get("OwnedTractors"));
            row.add("initial_level", customer.get("InitialLevel"));
            row.add("final_level", customer.get("FinalLevel"));
            row.add("u_time", customer.get("Time"));
            row.add("customer_remarks", customer.get("Remarks"));
            details.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("details", details);
        return BackEndServer.success(out);
    }

    /**
     * Registers a customer for an upcoming event: a name, a valid mobile number not yet registered for the event,
     * a district of the state. The app reads the answer's text from Data, whether it is stored or not.
     */
    private static JsonObject addCustomer(BackEndServer server, JsonObject request) {
        JsonObject event = find(server.table("satkarEvents"), "Id", text(request, "EventId"));
        JsonObject state = find(server.table("states"), "StateId", text(request, "StateID"));
        JsonObject district = state == null ? null
                : find(state.getAsJsonArray("Districts"), "DistrictId", text(request, "DistrictID"));
        String name = text(request, "CustomerName").trim();
        String mobile = text(request, "Mobile").trim();
        String refusal = null;
        if (event == null || !LocalDateTime.parse(event.get("EventDate").getAsString()).toLocalDate().isAfter(LocalDate.now())) {
            refusal = "Customers can be added to upcoming events only.";
        } else if (name.isEmpty() || !mobile.matches(MOBILE)) {
            refusal = "A name and a valid mobile number are needed.";
        } else if (district == null) {
            refusal = "Select a district of the state.";
        } else {
            for (JsonElement e : server.table("satkarCustomers")) {
                if (e.getAsJsonObject().get("EventId").equals(event.get("Id"))
                        && e.getAsJsonObject().get("Mobile").getAsString().equals(mobile)) {
                    refusal = "The mobile number " + mobile + " is already registered for " + event.get("EventName").getAsString() + ".";
                }
            }
        }
        if (refusal != null) {
            JsonObject out = BackEndServer.failure(refusal);
            out.addProperty("Data", refusal);
            return out;
        }
        JsonObject customer = new JsonObject();
        customer.add("EventId", event.get("Id"));
        customer.addProperty("CustomerName", name);
        customer.addProperty("Mobile", mobile);
        customer.add("StateId", state.get("StateId"));
        customer.add("DistrictId", district.get("DistrictId"));
        customer.addProperty("OwnedTractors", text(request, "OwnedTractors"));
        customer.addProperty("InitialLevel", "");
        customer.addProperty("FinalLevel", "");
        customer.addProperty("Time", LocalDateTime.now().withNano(0).toString());
        customer.addProperty("Remarks", "");
        customer.addProperty("AddedBy", text(request, "userID"));
        server.table("satkarCustomers").add(customer);
        return BackEndServer.success(new JsonPrimitive(
                name + " has been added to " + event.get("EventName").getAsString() + "."));
    }

    /** Every state with its districts, as the customer form's lists read them. */
    private static JsonObject statesDistricts(BackEndServer server) {
        JsonArray states = new JsonArray();
        for (JsonElement e : server.table("states")) {
            JsonObject state = e.getAsJsonObject();
            JsonArray districts = new JsonArray();
            for (JsonElement d : state.getAsJsonArray("Districts")) {
                JsonObject district = new JsonObject();
                district.add("mst_district_id", d.getAsJsonObject().get("DistrictId"));
                district.add("district_name", d.getAsJsonObject().get("DistrictName"));
                districts.add(district);
            }
            JsonObject row = new JsonObject();
            row.add("mst_state_id", state.get("StateId"));
            row.add("state_name", state.get("StateName"));
            row.add("districts", districts);
            states.add(row);
        }
        return BackEndServer.success(states);
    }

    private static JsonArray rows(List<JsonObject> events) {
        JsonArray rows = new JsonArray();
        for (JsonObject event : events) {
            JsonObject row = event.deepCopy();
            row.remove("DealerId");
            rows.add(row);
        }
        return rows;
    }

    private static JsonObject employee(BackEndServer server, JsonObject request) {
        try {
            return server.employee(Long.parseLong(text(request, "userID")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject idName(JsonElement id, JsonElement name) {
        JsonObject o = new JsonObject();
        o.add("id", id);
        o.add("name", name);
        return o;
    }

    /** The first record whose field reads as the value, or null. */
    private static JsonObject find(JsonArray table, String field, String value) {
        for (JsonElement e : table) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static String text(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : "";
    }
}
