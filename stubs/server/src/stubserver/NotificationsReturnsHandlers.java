// Part of the back-end stand-in (see BackEndServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Notifications (data-notificationsreturns.json, "notifications": one a recipient EmpId) and tractor returns
 * ("tractorReturns"): the returns dated within the period, split pending (and resubmitted) / approved / rejected,
 * and the update of one return with a remark.
 * The request of an update names no user, so a remark is taken as the dealer's TM's until the TM has approved the
 * current submission, then as its AM's: a TM's approval leaves the return pending, the AM's approves it; a
 * rejection rejects it; a resubmission (once) puts it back to pending as resubmitted.
 */
final class NotificationsReturnsHandlers {

    static final int PENDING = 1, APPROVED = 2, REJECTED = 3, RESUBMITTED = 4;
    static final String[] ORDER_FIELDS = {"OrderNo", "OrderDate", "ItemCount", "OrderValue", "OrderType"};

    private NotificationsReturnsHandlers() {
    }

    static void register(BackEndServer server) {
        server.register("NOTIFICATIONS_URL", request -> notifications(server, request));
        server.register("GET_TRACTOR_RETURNS", request -> returns(server, request));
        server.register("UPDATE_TRACTOR_RETURNS", request -> update(server, request));
    }

    /** The employee's (Emp_Id) notifications, newest first; the order fields are null on those that are not orders. */
    private static JsonObject notifications(BackEndServer server, JsonObject request) {
        String empId = text(request, "Emp_Id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.table("notifications")) {
            if (e.getAsJsonObject().get("EmpId").getAsString().equals(empId)) {
                found.add(e.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparing((JsonObject n) -> n.get("Notification_Date").getAsString()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject n : found) {
            JsonObject row = n.deepCopy();
            row.remove("EmpId");
            for (String field : ORDER_FIELDS) {
                if (!row.has(field)) {
                    row.add(field, JsonNull.INSTANCE);
                }
            }
            out.add(row);
        }
        return BackEndServer.success(out);
    }

    /** The returns whose SalesReturnDate lies within StartDate..EndDate (an empty bound is open), by status. */
    private static JsonObject returns(BackEndServer server, JsonObject request) {
        String start = text(request, "StartDate");
        String end = text(request, "EndDate");
        JsonArray pending = new JsonArray(), approved = new JsonArray(), rejected = new JsonArray();
        for (JsonElement e : server.table("tractorReturns")) {
            JsonObject ret = e.getAsJsonObject();
            LocalDate date = LocalDate.parse(ret.get("SalesReturnDate").getAsString().substring(0, 10));
            if (!start.isEmpty() && date.isBefore(LocalDate.parse(start)) || !end.isEmpty() && date.isAfter(LocalDate.parse(end))) {
                continue;
            }
            int status = ret.get("status_code").getAsInt();
            (status == APPROVED ? approved : status == REJECTED ? rejected : pending).add(row(server, ret));
        }
        JsonObject out = new JsonObject();
        out.add("objPending_SR", pending);
        out.add("objApproved_SR", approved);
        out.add("objRejected_SR", rejected);
        return BackEndServer.success(out);
    }

    /** type 1 approves, 2 rejects a pending return, 3 resubmits a rejected one, with the (required) remarks. */
    private static JsonObject update(BackEndServer server, JsonObject request) {
        JsonObject ret = null;
        for (JsonElement e : server.table("tractorReturns")) {
            if (e.getAsJsonObject().get("VehicleId").getAsString().equals(text(request, "vehicle_Id"))) {
                ret = e.getAsJsonObject();
            }
        }
        if (ret == null) {
            return BackEndServer.failure("No such tractor return: " + text(request, "vehicle_Id"));
        }
        String remarks = text(request, "remarks").trim();
        int type = request.has("type") ? request.get("type").getAsInt() : 0;
        int status = ret.get("status_code").getAsInt();
        boolean open = status == PENDING || status == RESUBMITTED;
        if (remarks.isEmpty()) {
            return BackEndServer.failure("Remarks are required.");
        }
        if ((type == 1 || type == 2) && !open || type == 3 && (status != REJECTED || ret.get("is_resubmitted").getAsInt() != 0)
                || type < 1 || type > 3) {
            return BackEndServer.failure("This tractor return cannot be updated so.");
        }
        JsonObject dealer = dealer(server, ret);
        JsonArray remarksList = ret.getAsJsonArray("Remarks");
        boolean tmApproved = false;
        for (JsonElement e : remarksList) {
            int code = e.getAsJsonObject().get("StatusCode").getAsInt();
            tmApproved = code == APPROVED && e.getAsJsonObject().get("Role").getAsString().equals("TM")
                    || tmApproved && code != RESUBMITTED && code != REJECTED;
        }
        boolean byAm = type != 3 && tmApproved;
        JsonObject by = server.employee(dealer.get(byAm ? "AMId" : "TMId").getAsLong());
        int newStatus = type == 2 ? REJECTED : type == 3 ? RESUBMITTED : byAm ? APPROVED : PENDING;
        JsonObject remark = new JsonObject();
        remark.addProperty("Remarks", remarks);
        remark.addProperty("Status", type == 1 ? "Approved" : type == 2 ? "Rejected" : "Resubmitted");
        remark.addProperty("StatusCode", type == 1 ? APPROVED : type == 2 ? REJECTED : RESUBMITTED);
        remark.addProperty("RemarksBy", by.get("Name").getAsString());
        remark.addProperty("Role", byAm ? "AM" : "TM");
        remark.addProperty("u_time", LocalDateTime.now().withNano(0).toString());
        remarksList.add(remark);
        ret.addProperty("status_code", newStatus);
        if (type == 3) {
            ret.addProperty("is_resubmitted", 1);
        }
        return BackEndServer.success(row(server, ret));
    }

    /** A return as the app reads it: its dealer's and model's names, its status and its remarks. */
    private static JsonObject row(BackEndServer server, JsonObject ret) {
        JsonObject row = ret.deepCopy();
        JsonObject dealer = dealer(server, ret);
        row.addProperty("DealerName", dealer.get("DealershipName").getAsString());
        row.addProperty("DealerLocation", dealer.get("DealerAddress").getAsString());
        row.addProperty("DealerCode", dealer.get("DealerCode").getAsString());
        for (JsonElement m : server.table("models")) {
            if (m.getAsJsonObject().get("ModelId").equals(ret.get("ModelId"))) {
                row.addProperty("ModelName", m.getAsJsonObject().get("ModelName").getAsString());
            }
        }
        int status = ret.get("status_code").getAsInt();
        row.addProperty("CurrentStatus", status == APPROVED ? "Approved" : status == REJECTED ? "Rejected"
                : status == RESUBMITTED ? "Resubmitted" : "Pending");
        JsonObject list = new JsonObject();
        list.add("Remarks", row.remove("Remarks"));
        row.add("listRemarks", list);
        return row;
    }

    private static JsonObject dealer(BackEndServer server, JsonObject record) {
        for (JsonElement d : server.table("dealers")) {
            if (d.getAsJsonObject().get("DealerId").equals(record.get("DealerId"))) {
                return d.getAsJsonObject();
            }
        }
        throw new IllegalStateException("No dealer " + record.get("DealerId"));
    }

    private static String text(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : "";
    }
}
