// Part of the back-end stand-in (see BackEndServer): enquiries, leads, the enquiry follow-up report,
// incentives and payouts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The records: data.json's enquiries (EnquiryNo, DealerId, Date, Status HOT/WARM/COLD/CLOSED, Source
 * SALES_MANAGER/SALESMAN/RCNM, CustomerName, ModelId), incentives (DealerId, Date, Tractors, Incentive,
 * ExchangePayout), targets (HotEnquiries a month) and invoices (deliveries); data-enquiries.json adds
 * the dealers' sales staff (dealerStaff: whose leads the enquiries are, with monthly hot-enquiry targets),
 * each enquiry's lead details (enquiryDetails, by EnquiryNo: owner, branch, tehsil, village, contact,
 * stage, follow-up and expected delivery dates, Sold for a closed enquiry that ended in a sale) and the
 * dealers' monthly incentive slabs (incentiveSchemes). An enquiry without lead details counts only in the
 * intermediate totals.
 * A period is the request's start..end date (yyyy-MM-dd; empty leaves that side open). The duration
 * a detail answer is tagged with is the request's DurationType, else read off the dates: 0 today,
 * 1 the current month up to today, 2 any other range.
 */
final class EnquiriesHandlers {

    private static final DateTimeFormatter SERVER_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter LOCAL_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final String[] STATUSES = {"HOT", "WARM", "COLD", "CLOSED"};
    private static final String[] STATUS_CODES = {"H", "W", "C", "CL"};
    private static final String[] STATUS_NAMES = {"Hot", "Warm", "Cold", "Closed"};
    /** The folder the exports are fetched from (BASE_URL + folder + "/" + file name). */
    static final String EXPORTS = "enquiryreports";

    private EnquiriesHandlers() {
    }

    static void register(BackEndServer server) {
        server.register("INTERMEDIATE_ENQUIRY_URL", request -> intermediateEnquiries(server, request));
        server.register("ENQUIRY_DETAILS_URL", request -> enquiryDetails(server, request));
        server.register("ENQUIRY_LEADS_DETAIL", request -> leads(server, request));
        server.register("ENQUIRY_REPORT_LIST", request -> followUpReport(server, request));
        server.registerFile(EXPORTS, name -> exportFile(server, name));
        server.register("INTERMEDIATE_INCENTIVES_URL", request -> intermediateIncentives(server, request));
        server.register("INCENTIVES_AND_PAYOUTS_URL", request -> incentivesAndPayouts(server, request));
    }

    private static final class Period {
        final LocalDate start;
        final LocalDate end;

        Period(JsonObject request, String startKey, String endKey) {
            start = date(text(request, startKey));
            end = date(text(request, endKey));
        }

        boolean contains(String date) {
            if (date == null || date.isEmpty()) {
                return false;
            }
            LocalDate day = LocalDate.parse(date, SERVER_DATE);
            return (start == null || !day.isBefore(start)) && (end == null || !day.isAfter(end));
        }

        boolean touches(String month) {
            YearMonth m = YearMonth.parse(month);
            return (start == null || !m.isBefore(YearMonth.from(start))) && (end == null || !m.isAfter(YearMonth.from(end)));
        }

        String duration(JsonObject request) {
            String sent = text(request, "DurationType");
            if (!sent.isEmpty()) {
                return sent;
            }
            LocalDate today = LocalDate.now();
            if (today.equals(start) && today.equals(end)) {
                return "0";
            }
            return start != null && start.getDayOfMonth() == 1 && YearMonth.from(start).equals(YearMonth.from(today))
                    && today.equals(end) ? "1" : "2";
        }
    }

    // ------------------------------------------------------------------ enquiries

    /** Per dealer: hot, warm, cold and closed enquiries, the hot-enquiry target and the tractors delivered. */
    static JsonObject intermediateEnquiries(BackEndServer server, JsonObject request) {
        Period period = new Period(request, "start_date", "end_date");
        JsonArray rows = new JsonArray();
        for (JsonElement d : server.table("dealers")) {
            long dealerId = d.getAsJsonObject().get("DealerId").getAsLong();
            long[] counts = new long[4];
            for (JsonElement e : server.table("enquiries")) {
                JsonObject enquiry = e.getAsJsonObject();
                if (enquiry.get("DealerId").getAsLong() == dealerId && period.contains(enquiry.get("Date").getAsString())) {
                    counts[status(enquiry)]++;
                }
            }
            long delivered = 0;
            for (JsonElement e : server.table("invoices")) {
                JsonObject invoice = e.getAsJsonObject();
                if (invoice.get("DealerId").getAsLong() == dealerId && invoice.get("Type").getAsString().equals("DELIVERY")
                        && !invoice.get("Institutional").getAsBoolean() && period.contains(invoice.get("Date").getAsString())) {
                    delivered += (invoice.get("Return").getAsBoolean() ? -1 : 1) * invoice.get("Quantity").getAsLong();
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("DealerID", dealerId);
            row.addProperty("EnquiryHot", counts[0]);
            row.addProperty("EnquiryWarm", counts[1]);
            row.addProperty("EnquiryCold", counts[2]);
            row.addProperty("EnquiryClosed", counts[3]);
            row.addProperty("EnquiryTarget", dealerTarget(server, dealerId, period));
            row.addProperty("TractorDelieverd", delivered);
            rows.add(row);
        }
        return BackEndServer.success(rows);
    }

    /**
     * The enquiries of the period grouped five ways: by branch (dealership-wise), by the sales manager,
     * salesman or RCNM whose lead each is, and by tehsil (sub-division); a group shows when it has one.
     */
    static JsonObject enquiryDetails(BackEndServer server, JsonObject request) {
        Period period = new Period(request, "StartDate", "EndDate");
        Map<String, JsonObject> branches = new LinkedHashMap<>();
        Map<String, JsonObject> managers = new LinkedHashMap<>();
        Map<String, JsonObject> salesmen = new LinkedHashMap<>();
        Map<String, JsonObject> rcnms = new LinkedHashMap<>();
        Map<String, JsonObject> tehsils = new LinkedHashMap<>();
        for (JsonObject enquiry : enquiries(server, period)) {
            JsonObject owner = staff(server, enquiry.get("OwnerId").getAsLong());
            String source = enquiry.get("Source").getAsString();
            Map<String, JsonObject> byOwner = source.equals("SALES_MANAGER") ? managers : source.equals("RCNM") ? rcnms : salesmen;
            count(server, period, branches, enquiry.get("BranchId").getAsString(), enquiry, null);
            count(server, period, byOwner, owner.get("UserId").getAsString(), enquiry, owner);
            JsonObject tehsil = count(server, period, tehsils, enquiry.get("DealerId").getAsString() + "/" + enquiry.get("TehsilId").getAsString(), enquiry, null);
            tehsil.addProperty("Location", enquiry.get("Tehsil").getAsString());
            tehsil.addProperty("TehsilId", enquiry.get("TehsilId").getAsLong());
            tehsil.addProperty("Target", 0);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("FilterType", period.duration(request));
        answer.add("EnquiryRetail_DealershipWise", rows(branches));
        answer.add("EnquiryRetail_SalesManagerwise", rows(managers));
        answer.add("EnquiryRetail_SalesManwise", rows(salesmen));
        answer.add("EnquiryRetail_RCNMwise", rows(rcnms));
        answer.add("EnquiryRetail_SubDivionWise", rows(tehsils));
        JsonArray data = new JsonArray();
        data.add(answer);
        return BackEndServer.success(data);
    }

    /** Adds the enquiry to its group's counts; a new group starts with its branch, dealer and targets. */
    private static JsonObject count(BackEndServer server, Period period, Map<String, JsonObject> groups, String key,
                                    JsonObject enquiry, JsonObject owner) {
        JsonObject row = groups.get(key);
        if (row == null) {
            long dealerId = enquiry.get("DealerId").getAsLong();
            long branchId = enquiry.get("BranchId").getAsLong();
            JsonObject dealer = dealer(server, dealerId);
            row = new JsonObject();
            row.addProperty("BranchId", branchId);
            row.addProperty("BranchCode", dealer.get("DealerCode").getAsString() + "-" + branchId);
            row.addProperty("Location", branch(server, branchId).get("Location").getAsString());
            long target = 0;
            for (JsonElement e : server.table("dealerStaff")) {
                JsonObject member = e.getAsJsonObject();
                if (owner == null ? member.get("BranchId").getAsLong() == branchId : member.get("UserId").equals(owner.get("UserId"))) {
                    for (Map.Entry<String, JsonElement> month : member.getAsJsonObject("HotTargets").entrySet()) {
                        target += period.touches(month.getKey()) ? month.getValue().getAsLong() : 0;
                    }
                }
            }
            row.addProperty("Target", target);
            row.addProperty("Tractorsold", 0);
            for (String code : STATUS_CODES) {
                row.addProperty(code, 0);
            }
            row.addProperty("DealerId", dealerId);
            row.addProperty("BranchMaincode", dealer.get("DealerCode").getAsString());
            row.addProperty("DealerShipName", dealer.get("DealershipName").getAsString());
            row.addProperty("DealerTarget", dealerTarget(server, dealerId, period));
            if (owner != null) {
                row.addProperty("Name", owner.get("Name").getAsString());
                row.addProperty("userid", owner.get("UserId").getAsLong());
            }
            groups.put(key, row);
        }
        String code = STATUS_CODES[status(enquiry)];
        row.addProperty(code, row.get(code).getAsLong() + 1);
        if (enquiry.get("Sold").getAsBoolean()) {
            row.addProperty("Tractorsold", row.get("Tractorsold").getAsLong() + 1);
        }
        return row;
    }

    private static JsonArray rows(Map<String, JsonObject> groups) {
        JsonArray rows = new JsonArray();
        groups.values().forEach(rows::add);
        return rows;
    }

    /** The leads of one sales manager, salesman or RCNM (emp_Id) at a dealer, enquired in the period. */
    static JsonObject leads(BackEndServer server, JsonObject request) {
        Period period = new Period(request, "startDate", "endDate");
        JsonArray rows = new JsonArray();
        for (JsonObject enquiry : enquiries(server, period)) {
            if (enquiry.get("OwnerId").getAsString().equals(text(request, "emp_Id"))
                    && enquiry.get("DealerId").getAsString().equals(text(request, "dealerId"))) {
                JsonObject row = lead(server, enquiry);
                row.addProperty("enquiry_status", STATUS_CODES[status(enquiry)]);
                rows.add(row);
            }
        }
        return exportOrList(server, request, rows);
    }

    /**
     * The open enquiries (hot, warm, cold) whose follow-up falls in the period, of the dealers asked
     * for ("101,102,"; none: every dealer), with the people over each.
     */
    static JsonObject followUpReport(BackEndServer server, JsonObject request) {
        Period period = new Period(request, "StartDate", "EndDate");
        Set<String> dealerIds = new HashSet<>();
        for (String id : text(request, "DealerId").split(",")) {
            if (!id.trim().isEmpty()) {
                dealerIds.add(id.trim());
            }
        }
        JsonArray rows = new JsonArray();
        for (JsonObject enquiry : enquiries(server, null)) {
            if (status(enquiry) < 3 && period.contains(enquiry.get("FollowUpDate").getAsString())
                    && (dealerIds.isEmpty() || dealerIds.contains(enquiry.get("DealerId").getAsString()))) {
                JsonObject row = lead(server, enquiry);
                JsonObject dealer = dealer(server, enquiry.get("DealerId").getAsLong());
                JsonObject owner = staff(server, enquiry.get("OwnerId").getAsLong());
                String source = enquiry.get("Source").getAsString();
                row.addProperty("enquiry_status", STATUS_NAMES[status(enquiry)]);
                row.addProperty("Tehsil", enquiry.get("Tehsil").getAsString());
                row.addProperty("Village", enquiry.get("Village").getAsString());
                row.addProperty("AM", name(server, dealer, "AMId"));
                row.addProperty("TM", name(server, dealer, "TMId"));
                row.addProperty("SH", name(server, dealer, "SHId"));
                row.addProperty("DealerCode", dealer.get("DealerCode").getAsString());
                row.addProperty("DealerShip", dealer.get("DealershipName").getAsString());
                row.addProperty("DealerLocation", dealer.get("DealerAddress").getAsString());
                row.addProperty("Role", owner.get("Role").getAsString());
                row.addProperty("Salesman", source.equals("SALESMAN") ? owner.get("Name").getAsString() : "");
                row.addProperty("Rcnm", source.equals("RCNM") ? owner.get("Name").getAsString() : "");
                row.addProperty("Salesmanager", source.equals("SALES_MANAGER") ? owner.get("Name").getAsString() : "");
                JsonObject tm = server.employee(dealer.get("TMId").getAsLong());
                row.addProperty("EmployeeName", tm == null ? "" : tm.get("Name").getAsString());
                row.addProperty("EmployeeEmail", tm == null ? "" : tm.get("Email").getAsString());
                rows.add(row);
            }
        }
        return exportOrList(server, request, rows);
    }

    /**
     * The list as it is; or, asked to export (IsExportExcel), keeps it as a file to fetch and answers
     * the file's address (a tab-separated sheet); or, asked to mail it (IsEmailSend), keeps what was sent.
     */
    private static JsonObject exportOrList(BackEndServer server, JsonObject request, JsonArray rows) {
        boolean export = bool(request, "IsExportExcel");
        boolean mail = bool(request, "IsEmailSend");
        if (!export && !mail) {
            return BackEndServer.success(rows);
        }
        if (rows.size() == 0) {
            return BackEndServer.failure("There are no enquiries to " + (export ? "export." : "send."));
        }
        String table = export ? "enquiryReportExports" : "enquiryReportMails";
        if (server.table(table) == null) {
            server.data.add(table, new JsonArray());
        }
        JsonObject sent = request.deepCopy();
        sent.add("Rows", rows);
        sent.addProperty("File", "Enquiries-" + (server.table(table).size() + 1) + ".xls");
        server.table(table).add(sent);
        return BackEndServer.success(new JsonPrimitive(export ? EXPORTS + "/" + sent.get("File").getAsString()
                : "The report of " + rows.size() + " enquiries has been sent."));
    }

    /** An exported list as a sheet: a header line of the fields, then a line a row, tab-separated. */
    private static byte[] exportFile(BackEndServer server, String name) {
        JsonArray exports = server.table("enquiryReportExports");
        for (int i = 0; exports != null && i < exports.size(); i++) {
            JsonObject export = exports.get(i).getAsJsonObject();
            if (export.get("File").getAsString().equals(name)) {
                StringBuilder sheet = new StringBuilder();
                for (JsonElement row : export.getAsJsonArray("Rows")) {
                    if (sheet.length() == 0) {
                        sheet.append(String.join("\t", row.getAsJsonObject().keySet())).append('\n');
                    }
                    List<String> cells = new ArrayList<>();
                    row.getAsJsonObject().entrySet().forEach(cell -> cells.add(cell.getValue().getAsString()));
                    sheet.append(String.join("\t", cells)).append('\n');
                }
                return sheet.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The fields a lead shows, the same in the leads list and the follow-up report. */
    private static JsonObject lead(BackEndServer server, JsonObject enquiry) {
        JsonObject row = new JsonObject();
        row.addProperty("enquiry_no", enquiry.get("EnquiryNo").getAsString());
        row.addProperty("enquiry_id", enquiry.get("EnquiryId").getAsLong());
        row.addProperty("customer_name", enquiry.get("CustomerName").getAsString());
        row.addProperty("location", enquiry.get("Village").getAsString());
        row.addProperty("enq_stage", enquiry.get("Stage").getAsString());
        row.addProperty("enquiry_date", dateTime(enquiry.get("Date").getAsString()));
        row.addProperty("exp_delivery_date", dateTime(enquiry.get("ExpDeliveryDate").getAsString()));
        row.addProperty("follow_up_date", dateTime(enquiry.get("FollowUpDate").getAsString()));
        row.addProperty("mob_number", enquiry.get("MobNo").getAsString());
        row.addProperty("whatsapp_number", enquiry.get("WhatsAppNo").getAsString());
        row.addProperty("aadhar_number", enquiry.get("AadhaarNo").getAsString());
        row.addProperty("fathername", enquiry.get("FatherName").getAsString());
        row.addProperty("language", enquiry.get("Language").getAsString());
        row.addProperty("mode_of_sale", enquiry.get("ModeOfSale").getAsString());
        row.addProperty("created_by", staff(server, enquiry.get("OwnerId").getAsLong()).get("Name").getAsString());
        String model = "";
        for (JsonElement m : server.table("models")) {
            if (m.getAsJsonObject().get("ModelId").equals(enquiry.get("ModelId"))) {
                model = m.getAsJsonObject().get("ModelName").getAsString();
            }
        }
        row.addProperty("model_name", model);
        return row;
    }

    /** The enquiries enquired in the period (all with a null one) that are someone's leads, each with its lead details. */
    private static List<JsonObject> enquiries(BackEndServer server, Period period) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.table("enquiries")) {
            JsonObject enquiry = e.getAsJsonObject();
            if (period == null || period.contains(enquiry.get("Date").getAsString())) {
                for (JsonElement d : server.table("enquiryDetails")) {
                    if (d.getAsJsonObject().get("EnquiryNo").equals(enquiry.get("EnquiryNo"))) {
                        JsonObject merged = enquiry.deepCopy();
                        d.getAsJsonObject().entrySet().forEach(field -> merged.add(field.getKey(), field.getValue()));
                        found.add(merged);
                    }
                }
            }
        }
        return found;
    }

    private static int status(JsonObject enquiry) {
        String status = enquiry.get("Status").getAsString();
        for (int i = 0; i < STATUSES.length; i++) {
            if (STATUSES[i].equals(status)) {
                return i;
            }
        }
        throw new IllegalStateException("Unknown enquiry status " + status);
    }

    /** The dealer's hot-enquiry target over the months the period touches. */
    private static long dealerTarget(BackEndServer server, long dealerId, Period period) {
        long target = 0;
        for (JsonElement e : server.table("targets")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("DealerId").getAsLong() == dealerId && period.touches(t.get("Month").getAsString())) {
                target += t.get("HotEnquiries").getAsLong();
            }
        }
        return target;
    }

    // ------------------------------------------------------------------ incentives

    /** Per dealer: the exchange payouts of the period. */
    static JsonObject intermediateIncentives(BackEndServer server, JsonObject request) {
        Period period = new Period(request, "start_date", "end_date");
        JsonArray rows = new JsonArray();
        for (JsonElement d : server.table("dealers")) {
            long dealerId = d.getAsJsonObject().get("DealerId").getAsLong();
            long payouts = 0;
            for (JsonElement e : server.table("incentives")) {
                JsonObject incentive = e.getAsJsonObject();
                if (incentive.get("DealerId").getAsLong() == dealerId && period.contains(incentive.get("Date").getAsString())) {
                    payouts += incentive.get("ExchangePayout").getAsLong();
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("DealerID", dealerId);
            row.addProperty("TotalExchangePayouts", payouts);
            rows.add(row);
        }
        return BackEndServer.success(rows);
    }

    /**
     * Per dealer and month (Month 1-12) of the period: tractors collected, incentives and exchange
     * payouts, with the month's incentive slabs (T1..T4 tractors earning TI1..TI4 each) and the slab
     * reached (CollectionTarget, 0 below the first).
     */
    static JsonObject incentivesAndPayouts(BackEndServer server, JsonObject request) {
        Period period = new Period(request, "StartDate", "EndDate");
        Map<String, JsonObject> months = new LinkedHashMap<>();
        for (JsonElement e : server.table("incentives")) {
            JsonObject incentive = e.getAsJsonObject();
            if (!period.contains(incentive.get("Date").getAsString())) {
                continue;
            }
            long dealerId = incentive.get("DealerId").getAsLong();
            String month = incentive.get("Date").getAsString().substring(0, 7);
            JsonObject row = months.get(dealerId + "/" + month);
            if (row == null) {
                JsonObject dealer = dealer(server, dealerId);
                row = new JsonObject();
                row.addProperty("DealerId", dealerId);
                row.addProperty("BranchMaincode", dealer.get("DealerCode").getAsString());
                row.addProperty("DealerShipName", dealer.get("DealershipName").getAsString());
                row.addProperty("Location", dealer.get("DealerAddress").getAsString());
                row.addProperty("Month", YearMonth.parse(month).getMonthValue());
                row.addProperty("TractorCollection", 0);
                row.addProperty("TotalIncentive", 0);
                row.addProperty("ExchangePayouts", 0);
                JsonObject scheme = null;
                for (JsonElement s : server.table("incentiveSchemes")) {
                    if (s.getAsJsonObject().get("DealerId").getAsLong() == dealerId && s.getAsJsonObject().get("Month").getAsString().equals(month)) {
                        scheme = s.getAsJsonObject();
                    }
                }
                for (String key : new String[]{"T1", "T2", "T3", "T4", "TI1", "TI2", "TI3", "TI4", "MinimumExchange", "ExchangePayout"}) {
                    row.addProperty(key, scheme == null ? 0 : scheme.get(key).getAsLong());
                }
                months.put(dealerId + "/" + month, row);
            }
            for (String[] sum : new String[][]{{"TractorCollection", "Tractors"}, {"TotalIncentive", "Incentive"}, {"ExchangePayouts", "ExchangePayout"}}) {
                row.addProperty(sum[0], row.get(sum[0]).getAsLong() + incentive.get(sum[1]).getAsLong());
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : months.values()) {
            long tractors = row.get("TractorCollection").getAsLong();
            row.addProperty("IncentivePerTractor", tractors == 0 ? 0 : row.get("TotalIncentive").getAsLong() / tractors);
            long reached = 0;
            for (String slab : new String[]{"T1", "T2", "T3", "T4"}) {
                if (row.get(slab).getAsLong() > 0 && tractors >= row.get(slab).getAsLong()) {
                    reached = row.get(slab).getAsLong();
                }
            }
            row.addProperty("CollectionTarget", reached);
            list.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Duration", period.duration(request));
        answer.add("ListIncentive", list);
        JsonArray data = new JsonArray();
        data.add(answer);
        return BackEndServer.success(data);
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject dealer(BackEndServer server, long id) {
        return find(server, "dealers", "DealerId", id);
    }

    private static JsonObject branch(BackEndServer server, long id) {
        return find(server, "branches", "BranchId", id);
    }

    private static JsonObject staff(BackEndServer server, long id) {
        return find(server, "dealerStaff", "UserId", id);
    }

    private static JsonObject find(BackEndServer server, String table, String key, long id) {
        for (JsonElement e : server.table(table)) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("No " + table + " record " + id);
    }

    /** The name of the dealer's superior in the given field, "" when there is none. */
    private static String name(BackEndServer server, JsonObject dealer, String field) {
        JsonObject employee = server.employee(dealer.get(field).getAsLong());
        return employee == null ? "" : employee.get("Name").getAsString();
    }

    private static String dateTime(String date) {
        return date.isEmpty() ? "" : date + " 00:00:00";
    }

    private static LocalDate date(String value) {
        String day = value.trim().replace('T', ' ').split(" ")[0];
        if (day.isEmpty()) {
            return null;
        }
        return LocalDate.parse(day, day.indexOf('-') == 4 ? SERVER_DATE : LOCAL_DATE);
    }

    private static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean bool(JsonObject request, String key) {
        return text(request, key).equalsIgnoreCase("true");
    }
}
