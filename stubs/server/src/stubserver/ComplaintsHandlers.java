// Part of the back-end stand-in (see BackEndServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * Customer complaints (data-complaints.json, "complaints" and "complaintTypes"): the complaints list with its
 * red/yellow/green counts, the complaint types, saving a complaint's response and resolution (moving it from Open
 * to Work In Progress, or to Closed once resolved), the summary's counts, its detail list and that list's Excel file
 * and the complaint photos, served from COMPLAINT_FILES/.
 * A complaint is the asking employee's when its dealer stands under them (or it is the dealer asked for); it counts
 * when its date lies within startDate..endDate (yyyy-MM-dd; an empty bound is open). A closed complaint the head
 * office has closed too (HOClosed) is out of the list and counts as "closed" in the summary; the others closed
 * count as "resolved".
 */
final class ComplaintsHandlers {

    static final String FILES = "COMPLAINT_FILES";
    private static final String OPEN = "Open";
    private static final String WIP = "Work In Progress";
    private static final String CLOSED = "Closed";
    private static final String[] COLORS = {"Red", "Yellow", "Green"};
    private static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** What the app reads (DateTimeFormatter.LOCAL_DATE_TIME_FORMAT). */
    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
    /** What the app sends back from its date/time pickers (REFRESH_LOCAL_FORMAT). */
    private static final DateTimeFormatter PICKED = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("dd-MM-yyyy hh:mm a").toFormatter(Locale.ENGLISH);

    private ComplaintsHandlers() {
    }

    static void register(BackEndServer server) {
        server.register("GET_CUSTOMER_COMPLAINTS_URL", request -> list(server, request));
        server.register("GET_CUSTOMER_COMPLAINTS_MASTERS_URL", request -> BackEndServer.success(server.table("complaintTypes")));
        server.register("SAVE_CUSTOMER_COMPLAINTS_URL", request -> save(server, request));
        server.register("GET_CUSTOMER_COMPLAINTS_SUMMARY_URL", request -> summary(server, request));
        server.register("GET_CUSTOMER_COMPLAINTS_SUMMARY_DETAILS_URL", request -> summaryDetails(server, request));
        server.registerFile(FILES, name -> file(server, name));
    }

    /** The complaints still with the dealers (open, in progress, resolved) and their counts by status and colour. */
    private static JsonObject list(BackEndServer server, JsonObject request) {
        List<JsonObject> complaints = complaints(server, request, "UserId", "DealerId", "Role");
        JsonArray rows = new JsonArray();
        List<JsonObject> listed = new ArrayList<>();
        for (JsonObject complaint : complaints) {
            if (!complaint.get("HOClosed").getAsBoolean()) {
                rows.add(row(server, complaint));
                listed.add(complaint);
            }
        }
        JsonObject data = new JsonObject();
        data.add("CustComplaint", rows);
        data.add("Leads", leads(listed));
        return BackEndServer.success(data);
    }

    /** The counts of the complaints by status and colour, the head office's closed and the total among them. */
    private static JsonObject summary(BackEndServer server, JsonObject request) {
        return BackEndServer.success(leads(complaints(server, request, "UserId", "DealerId", "Role")));
    }

    private static JsonObject leads(List<JsonObject> complaints) {
        JsonObject leads = new JsonObject();
        for (String color : COLORS) {
            int open = 0, wip = 0, closed = 0, hoClosed = 0;
            for (JsonObject complaint : complaints) {
                if (!complaint.get("Color").getAsString().equals(color)) {
                    continue;
                }
                String status = summaryStatus(complaint);
                open += status.equals("Open") ? 1 : 0;
                wip += status.equals("WIP") ? 1 : 0;
                closed += status.equals("Closed") ? 1 : 0;
                hoClosed += status.equals("FinalClose") ? 1 : 0;
            }
            leads.addProperty("open" + color, open);
            leads.addProperty("WIP" + color, wip);
            leads.addProperty("CLose" + color, closed);
            leads.addProperty("CLose_HO_" + color, hoClosed);
            leads.addProperty("TotalComp_" + color, open + wip + closed + hoClosed);
        }
        return leads;
    }

    /** The status names the summary asks with: Open, WIP, Closed (resolved), FinalClose (closed by the head office). */
    private static String summaryStatus(JsonObject complaint) {
        String status = complaint.get("ComplaintStatus").getAsString();
        if (status.equals(CLOSED)) {
            return complaint.get("HOClosed").getAsBoolean() ? "FinalClose" : "Closed";
        }
        return status.equals(WIP) ? "WIP" : status;
    }

    /**
     * The complaints of a summary tab (status; empty: all) and colour (empty: all); isExportExcel keeps the request
     * and answers the Excel file's address.
     */
    private static JsonObject summaryDetails(BackEndServer server, JsonObject request) {
        JsonArray rows = detailRows(server, request);
        JsonObject data = new JsonObject();
        if (request.has("isExportExcel") && request.get("isExportExcel").getAsBoolean()) {
            if (rows.size() == 0) {
                return BackEndServer.failure("No complaints to export.");
            }
            JsonArray exports = server.table("complaintSummaryExports");
            exports.add(request);
            data.addProperty("ExcelPath", "http://127.0.0.1:" + BackEndServer.PORT + "/api/" + FILES
                    + "/ComplaintSummary-" + exports.size() + ".xls");
        } else {
            data.add("CustComplaint", rows);
        }
        return BackEndServer.success(data);
    }

    private static JsonArray detailRows(BackEndServer server, JsonObject request) {
        String status = text(request, "status");
        String color = text(request, "color");
        JsonArray rows = new JsonArray();
        for (JsonObject complaint : complaints(server, request, "userId", "dealerId", "role")) {
            if ((status.isEmpty() || status.equals(summaryStatus(complaint)))
                    && (color.isEmpty() || color.equalsIgnoreCase(complaint.get("Color").getAsString()))) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"complaintNo", "Region", "state", "complaintdept", "complainttype", "customerName",
                        "mobile", "village", "tehsil", "district", "ComplaintCategory"}) {
                    row.add(key, complaint.get(key));
                }
                row.addProperty("ComplaintStatus", complaint.get("HOClosed").getAsBoolean() ? "HO Closed"
                        : complaint.get("ComplaintStatus").getAsString());
                row.addProperty("complaintDate", local(complaint.get("complaintDate").getAsString()));
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Saves the response (with its date and time), the complaint type, the resolution (with its date and time), the
     * manager's remarks and the photo; a complaint with a response is in progress, one with a resolution too is
     * closed. A closed complaint, a missing response or time, or a resolution without its time is refused.
     */
    private static JsonObject save(BackEndServer server, JsonObject request) {
        JsonObject complaint = null;
        for (JsonElement e : server.table("complaints")) {
            if (e.getAsJsonObject().get("Id").getAsString().equals(text(request, "complaintId"))) {
                complaint = e.getAsJsonObject();
            }
        }
        if (complaint == null) {
            return BackEndServer.failure("No such complaint: " + text(request, "complaintId"));
        }
        JsonObject employee = server.employee(number(text(request, "userId")));
        if (employee == null || !server.isUnder(dealer(server, complaint), employee)) {
            return BackEndServer.failure("Complaint " + complaint.get("complaintNo").getAsString() + " is not yours.");
        }
        if (complaint.get("ComplaintStatus").getAsString().equals(CLOSED)) {
            return BackEndServer.failure("Complaint " + complaint.get("complaintNo").getAsString() + " is already resolved.");
        }
        String response = text(request, "response").trim();
        String resolution = text(request, "complaintResolution").trim();
        LocalDateTime responseTime = picked(text(request, "responseDateTime"));
        LocalDateTime resolutionTime = picked(text(request, "resolutionDateTime"));
        if (response.isEmpty() || responseTime == null) {
            return BackEndServer.failure("The response and its date and time are needed.");
        }
        if (!resolution.isEmpty() && resolutionTime == null) {
            return BackEndServer.failure("The resolution's date and time are needed.");
        }
        complaint.addProperty("Response", response);
        complaint.addProperty("responseDateTime", responseTime.format(STORED));
        complaint.addProperty("TmCCMRemarks", text(request, "TmCcmRemarks"));
        for (JsonElement e : server.table("complaintTypes")) {
            if (e.getAsJsonObject().get("Id").getAsString().equals(text(request, "complaintType"))) {
                complaint.add("complainttype", e.getAsJsonObject().get("Name"));
            }
        }
        String no = complaint.get("complaintNo").getAsString();
        JsonArray files = request.has("files") ? request.getAsJsonArray("files") : new JsonArray();
        if (files.size() > 0) {
            JsonObject photo = new JsonObject();
            photo.addProperty("name", no + ".jpg");
            photo.add("data", files.get(0).getAsJsonObject().get("data"));
            server.table("complaintPhotos").add(photo);
            complaint.addProperty("imageName", "http://127.0.0.1:" + BackEndServer.PORT + "/api/" + FILES + "/" + no + ".jpg");
        }
        if (resolution.isEmpty()) {
            complaint.addProperty("ComplaintStatus", WIP);
        } else {
            complaint.addProperty("Resolution", resolution);
            complaint.addProperty("resolutionDateTime", resolutionTime.format(STORED));
            complaint.addProperty("ComplaintStatus", CLOSED);
        }
        complaint.addProperty("isnew", false);
        JsonObject out = BackEndServer.success(new JsonObject());
        out.addProperty("Message", "Complaint " + no + " saved.");
        return out;
    }

    /** A summary export (ComplaintSummary-N.xls, tab-separated rows) or a complaint's photo. */
    private static byte[] file(BackEndServer server, String name) {
        if (name.startsWith("ComplaintSummary-") && name.endsWith(".xls")) {
            JsonArray exports = server.table("complaintSummaryExports");
            int n = (int) number(name.substring("ComplaintSummary-".length(), name.length() - 4));
            if (n < 1 || n > exports.size()) {
                return null;
            }
            StringBuilder out = new StringBuilder("Complaint No\tStatus\tDate\tCustomer\tMobile\tState\tDepartment\n");
            for (JsonElement e : detailRows(server, exports.get(n - 1).getAsJsonObject())) {
                JsonObject row = e.getAsJsonObject();
                for (String key : new String[]{"complaintNo", "ComplaintStatus", "complaintDate", "customerName", "mobile", "state"}) {
                    out.append(row.get(key).getAsString()).append('\t');
                }
                out.append(row.get("complaintdept").getAsString()).append('\n');
            }
            return out.toString().getBytes(StandardCharsets.UTF_8);
        }
        for (JsonElement e : server.table("complaintPhotos")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return Base64.getDecoder().decode(e.getAsJsonObject().get("data").getAsString());
            }
        }
        return null;
    }

    /** The complaints of the employee (or the dealer) asked for, of the dealership type asked for, within the dates. */
    private static List<JsonObject> complaints(BackEndServer server, JsonObject request, String userKey, String dealerKey,
                                               String roleKey) {
        LocalDate start = date(text(request, "startDate"));
        LocalDate end = date(text(request, "endDate"));
        long dealerId = number(text(request, dealerKey));
        JsonObject employee = server.employee(number(text(request, userKey)));
        long dealershipType = number(text(request, "dealershipType"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.table("complaints")) {
            JsonObject complaint = e.getAsJsonObject();
            JsonObject dealer = dealer(server, complaint);
            boolean mine = dealerId != 0 ? complaint.get("DealerId").getAsLong() == dealerId
                    : employee != null && server.isUnder(dealer, employee);
            LocalDate day = LocalDateTime.parse(complaint.get("complaintDate").getAsString(), STORED).toLocalDate();
            if (mine && (dealershipType == 0 || dealer.get("dealershipType").getAsLong() == dealershipType)
                    && (start == null || !day.isBefore(start)) && (end == null || !day.isAfter(end))) {
                out.add(complaint);
            }
        }
        return out;
    }

    /** A complaint as the app's list reads it (CustComplaintItem). */
    private static JsonObject row(BackEndServer server, JsonObject complaint) {
        JsonObject dealer = dealer(server, complaint);
        JsonObject row = new JsonObject();
        for (String key : new String[]{"Id", "complaintNo", "customerName", "complaint", "complaintdept", "complainttype",
                "ComplaintReceived", "ComplaintStatus", "mobile", "village", "tehsil", "district", "state", "model", "hoursRun",
                "isnew", "imageName", "Color"}) {
            // what the back-end does not know it leaves out (the app shows NA)
            if (!complaint.get(key).getAsString().isEmpty()) {
                row.add(key, complaint.get(key));
            }
        }
        row.addProperty("dealerId", dealer.get("DealerId").getAsString());
        row.addProperty("dealerName", dealer.get("DealershipName").getAsString());
        row.addProperty("dealerCode", dealer.get("DealerCode").getAsString());
        row.addProperty("dealerCity", dealer.get("DealerAddress").getAsString());
        row.addProperty("complaintDate", local(complaint.get("complaintDate").getAsString()));
        row.addProperty("purchaseDate", LocalDate.parse(complaint.get("purchaseDate").getAsString()).atStartOfDay().format(LOCAL));
        row.addProperty("Response", complaint.get("Response").getAsString());
        row.addProperty("Resolution", complaint.get("Resolution").getAsString());
        row.addProperty("Remarks", complaint.get("Remarks").getAsString());
        row.addProperty("TmCCMRemarks", complaint.get("TmCCMRemarks").getAsString());
        row.addProperty("responseDateTime", local(complaint.get("responseDateTime").getAsString()));
        row.addProperty("resolutionDateTime", local(complaint.get("resolutionDateTime").getAsString()));
        // seconds the complaint has waited: until now while open, until the response after
        LocalDateTime since = LocalDateTime.parse(complaint.get("complaintDate").getAsString(), STORED);
        String responded = complaint.get("responseDateTime").getAsString();
        LocalDateTime until = responded.isEmpty() ? LocalDateTime.now() : LocalDateTime.parse(responded, STORED);
        row.addProperty("Complainthours", String.valueOf(Math.max(0, Duration.between(since, until).getSeconds())));
        return row;
    }

    private static JsonObject dealer(BackEndServer server, JsonObject complaint) {
        for (JsonElement e : server.table("dealers")) {
            if (e.getAsJsonObject().get("DealerId").getAsLong() == complaint.get("DealerId").getAsLong()) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("No dealer " + complaint.get("DealerId"));
    }

    private static String local(String stored) {
        return stored.isEmpty() ? "" : LocalDateTime.parse(stored, STORED).format(LOCAL);
    }

    private static LocalDateTime picked(String value) {
        return value.trim().isEmpty() ? null : LocalDateTime.parse(value.trim(), PICKED);
    }

    private static LocalDate date(String value) {
        return value.isEmpty() ? null : LocalDate.parse(value);
    }

    private static String text(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : "";
    }

    private static long number(String value) {
        try {
            return value.trim().isEmpty() ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
