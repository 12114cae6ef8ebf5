// Part of the back-end stand-in (see BackEndServer): tractor billing, deliveries and collections in detail.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Computed from the invoices (Type BILLING / DELIVERY; a return counts against the gross, institutional
 * sales are kept apart), the dealers' targets, the collections and the opening outstandings, within the
 * request's period (yyyy-MM-dd; an empty date leaves that side open).
 * <ul>
 * <li>INTERMEDIATE_TR_URL (mode 2 billing, 1 deliveries): one row per dealer (zeros too, so the app's
 * stored rows are all overwritten) and each employee's institutional sales under him.</li>
 * <li>BILLING_TRACTOR_DETAILS_URL: dealer-, invoice- and model-wise billing, tagged with the request's
 * DurationType.</li>
 * <li>DELIVERIES_TRACTOR_DETAILS_URL: deliveries by branch, sales manager, salesman, sub-division (tehsil)
 * and model; the branch, sales manager (dealerStaff; a dealer may have none), salesman and tehsil of each
 * delivery are in deliveryDetails.</li>
 * <li>COLLECTION_TRACTOR_DETAILS_URL: tractor collections per dealer (amount collected, DR/CR notes).</li>
 * <li>INTERMEDIATE_COLLECTION_URL: each account (tractors, spares, implements, accessories) of the dealers
 * under the employee asked for, or of the dealer asked for: previous balance, billing, collections,
 * DR/CR notes and the outstanding, as the dashboard counts them.</li>
 * </ul>
 */
final class TractorSalesHandlers {

    private static final DateTimeFormatter SERVER_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter LOCAL_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private TractorSalesHandlers() {
    }

    static void register(BackEndServer server) {
        server.register("INTERMEDIATE_TR_URL", request -> intermediate(server, request));
        server.register("BILLING_TRACTOR_DETAILS_URL", request -> billingDetails(server, request));
        server.register("DELIVERIES_TRACTOR_DETAILS_URL", request -> deliveryDetails(server, request));
        server.register("COLLECTION_TRACTOR_DETAILS_URL", request -> collectionDetails(server, request));
        server.register("INTERMEDIATE_COLLECTION_URL", request -> intermediateCollection(server, request));
    }

    /** Gross and returned tractors, their difference, and a target. */
    private static final class Count {
        long gross;
        long returned;
        long target;

        void add(JsonObject invoice) {
            long quantity = invoice.get("Quantity").getAsLong();
            if (invoice.get("Return").getAsBoolean()) {
                returned += quantity;
            } else {
                gross += quantity;
            }
        }

        long actual() {
            return gross - returned;
        }
    }

    private static JsonObject intermediate(BackEndServer server, JsonObject request) {
        LocalDate[] period = period(text(request, "start_date"), text(request, "end_date"));
        boolean billing = !text(request, "mode").equals("1");
        String type = billing ? "BILLING" : "DELIVERY";
        JsonArray dealers = new JsonArray();
        for (JsonElement e : server.table("dealers")) {
            JsonObject dealer = e.getAsJsonObject();
            Count count = new Count();
            for (JsonObject invoice : invoices(server, dealer, type, period, false)) {
                count.add(invoice);
            }
            JsonObject row = new JsonObject();
            row.addProperty("DealerID", dealer.get("DealerId").getAsLong());
            row.addProperty("Actual", count.actual());
            row.addProperty("Target", target(server, dealer, billing ? "TractorBilling" : "TractorRetail", period));
            row.addProperty("Gross", count.gross);
            row.addProperty("Return", count.returned);
            dealers.add(row);
        }
        JsonArray institutional = new JsonArray();
        for (JsonElement e : server.table("employees")) {
            JsonObject employee = e.getAsJsonObject();
            long[] sold = new long[2];
            for (JsonElement d : server.table("dealers")) {
                JsonObject dealer = d.getAsJsonObject();
                if (server.isUnder(dealer, employee)) {
                    for (JsonObject invoice : invoices(server, dealer, null, period, true)) {
                        long quantity = invoice.get("Quantity").getAsLong();
                        sold[invoice.get("Type").getAsString().equals("BILLING") ? 0 : 1] +=
                                invoice.get("Return").getAsBoolean() ? -quantity : quantity;
                    }
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("EmpId", employee.get("EmpID").getAsLong());
            row.addProperty("Role", employee.get("Role").getAsString());
            row.addProperty("TractorBilling", sold[0]);
            row.addProperty("TractorDelivery", sold[1]);
            institutional.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("dealersTargetDetail", dealers);
        data.add("institutionalSaleDetail", institutional);
        return BackEndServer.success(data);
    }

    private static JsonObject billingDetails(BackEndServer server, JsonObject request) {
        LocalDate[] period = period(text(request, "StartDate"), text(request, "EndDate"));
        JsonArray dealerWise = new JsonArray();
        JsonArray invoiceWise = new JsonArray();
        JsonArray modelWise = new JsonArray();
        for (JsonElement e : server.table("dealers")) {
            JsonObject dealer = e.getAsJsonObject();
            Count total = new Count();
            Map<Long, Count> models = new LinkedHashMap<>();
            for (JsonObject invoice : invoices(server, dealer, "BILLING", period, false)) {
                total.add(invoice);
                models.computeIfAbsent(invoice.get("ModelId").getAsLong(), id -> new Count()).add(invoice);
                Count one = new Count();
                one.add(invoice);
                JsonObject row = dealerRow(dealer, one);
                row.addProperty("InvoiceNo", invoice.get("InvoiceNo").getAsString());
                row.addProperty("UnitBilled", one.actual());
                invoiceWise.add(row);
            }
            if (models.isEmpty()) {
                continue;
            }
            JsonObject row = dealerRow(dealer, total);
            row.addProperty("Actual", total.actual());
            row.addProperty("DealerTarget", target(server, dealer, "TractorBilling", period));
            dealerWise.add(row);
            for (Map.Entry<Long, Count> model : models.entrySet()) {
                JsonObject modelRow = dealerRow(dealer, model.getValue());
                modelRow.addProperty("ModelName", modelName(server, model.getKey()));
                modelRow.addProperty("Tractor", model.getValue().actual());
                modelWise.add(modelRow);
            }
        }
        JsonObject duration = new JsonObject();
        duration.addProperty("Duration", text(request, "DurationType"));
        duration.add("DealershipWise", dealerWise);
        duration.add("InvoiceWise", invoiceWise);
        duration.add("ModelWise", modelWise);
        JsonArray data = new JsonArray();
        data.add(duration);
        return BackEndServer.success(data);
    }

    private static JsonObject deliveryDetails(BackEndServer server, JsonObject request) {
        LocalDate[] period = period(text(request, "StartDate"), text(request, "EndDate"));
        JsonArray branchWise = new JsonArray();
        JsonArray managerWise = new JsonArray();
        JsonArray salesmanWise = new JsonArray();
        JsonArray tehsilWise = new JsonArray();
        JsonArray modelWise = new JsonArray();
        for (JsonElement e : server.table("dealers")) {
            JsonObject dealer = e.getAsJsonObject();
            Map<Long, Count> branches = new LinkedHashMap<>();
            Map<Long, Count> managers = new LinkedHashMap<>();
            Map<Long, Count> salesmen = new LinkedHashMap<>();
            Map<Long, Count> tehsils = new LinkedHashMap<>();
            Map<Long, Count> models = new LinkedHashMap<>();
            for (JsonObject invoice : invoices(server, dealer, "DELIVERY", period, false)) {
                JsonObject detail = find(server, "deliveryDetails", "InvoiceNo", invoice.get("InvoiceNo"));
                branches.computeIfAbsent(detail.get("BranchId").getAsLong(), id -> new Count()).add(invoice);
                if (detail.has("SalesManagerId")) {
                    managers.computeIfAbsent(detail.get("SalesManagerId").getAsLong(), id -> new Count()).add(invoice);
                }
                salesmen.computeIfAbsent(detail.get("SalesmanId").getAsLong(), id -> new Count()).add(invoice);
                tehsils.computeIfAbsent(detail.get("TehsilId").getAsLong(), id -> new Count()).add(invoice);
                models.computeIfAbsent(invoice.get("ModelId").getAsLong(), id -> new Count()).add(invoice);
            }
            for (Map.Entry<Long, Count> branch : branches.entrySet()) {
                JsonObject row = deliveryRow(dealer, branch.getValue());
                row.addProperty("BranchId", branch.getKey());
                row.addProperty("Location", find(server, "branches", "BranchId", branch.getKey()).get("Location").getAsString());
                for (JsonElement t : server.table("branchTargets")) {
                    JsonObject target = t.getAsJsonObject();
                    if (target.get("BranchId").getAsLong() == branch.getKey() && touches(period, target)) {
                        row.addProperty("Target", row.get("Target").getAsLong() + target.get("TractorRetail").getAsLong());
                    }
                }
                branchWise.add(row);
            }
            addPeople(server, dealer, managers, "SalesManagerName", managerWise);
            addPeople(server, dealer, salesmen, "SalesManName", salesmanWise);
            for (Map.Entry<Long, Count> tehsil : tehsils.entrySet()) {
                JsonObject row = deliveryRow(dealer, tehsil.getValue());
                row.addProperty("TehsilId", tehsil.getKey());
                row.addProperty("Location", find(server, "tehsils", "TehsilId", tehsil.getKey()).get("Name").getAsString());
                tehsilWise.add(row);
            }
            for (Map.Entry<Long, Count> model : models.entrySet()) {
                JsonObject row = deliveryRow(dealer, model.getValue());
                row.addProperty("ModelId", model.getKey());
                row.addProperty("ModelName", modelName(server, model.getKey()));
                modelWise.add(row);
            }
        }
        JsonObject duration = new JsonObject();
        duration.addProperty("Duration", text(request, "DurationType"));
        duration.add("DealershipWise", branchWise);
        duration.add("SaleManagerWise", managerWise);
        duration.add("SalesManWise", salesmanWise);
        duration.add("SubDivisionWise", tehsilWise);
        duration.add("ModelWise", modelWise);
        JsonArray data = new JsonArray();
        data.add(duration);
        return BackEndServer.success(data);
    }

    private static void addPeople(BackEndServer server, JsonObject dealer, Map<Long, Count> people, String nameTag, JsonArray rows) {
        for (Map.Entry<Long, Count> person : people.entrySet()) {
            JsonObject staff = find(server, "dealerStaff", "UserId", person.getKey());
            JsonObject row = deliveryRow(dealer, person.getValue());
            row.addProperty("UserId", person.getKey());
            row.addProperty(nameTag, staff.get("Name").getAsString());
            row.addProperty("BranchId", staff.get("BranchId").getAsLong());
            rows.add(row);
        }
    }

    /** Tractor collections per dealer in the shape of the delivery details (dealer rows only). */
    private static JsonObject collectionDetails(BackEndServer server, JsonObject request) {
        LocalDate[] period = period(text(request, "StartDate"), text(request, "EndDate"));
        JsonArray dealerWise = new JsonArray();
        for (JsonElement e : server.table("dealers")) {
            JsonObject dealer = e.getAsJsonObject();
            double collected = 0, notes = 0;
            boolean any = false;
            for (JsonElement c : server.table("collections")) {
                JsonObject collection = c.getAsJsonObject();
                if (collection.get("DealerId").equals(dealer.get("DealerId")) && collection.get("Account").getAsString().equals("TRACTOR")
                        && contains(period, date(collection))) {
                    any = true;
                    if (collection.get("Kind").getAsString().equals("COLLECTION")) {
                        collected += collection.get("Amount").getAsDouble();
                    } else {
                        notes += collection.get("Amount").getAsDouble();
                    }
                }
            }
            if (any) {
                JsonObject row = deliveryRow(dealer, new Count());
                row.addProperty("BranchId", 0);
                row.addProperty("Location", dealer.get("DealerAddress").getAsString());
                row.addProperty("Tractorsold", Math.round(collected - notes));
                row.addProperty("TractorGross", round(collected));
                row.addProperty("TractorReturn", round(notes));
                dealerWise.add(row);
            }
        }
        JsonObject duration = new JsonObject();
        duration.addProperty("Duration", text(request, "DurationType"));
        duration.add("DealershipWise", dealerWise);
        for (String tag : new String[]{"SaleManagerWise", "SalesManWise", "SubDivisionWise", "ModelWise"}) {
            duration.add(tag, new JsonArray());
        }
        JsonArray data = new JsonArray();
        data.add(duration);
        return BackEndServer.success(data);
    }

    private static JsonObject intermediateCollection(BackEndServer server, JsonObject request) {
        LocalDate[] period = period(text(request, "start_date"), text(request, "end_date"));
        long empId = number(request, "EmpId");
        long dealerId = number(request, "dealerId");
        long dealershipType = number(request, "dealershipType");
        JsonObject employee = empId != 0 ? server.employee(empId) : null;
        if (employee == null && dealerId == 0) {
            return BackEndServer.failure("Unknown employee: " + text(request, "EmpId"));
        }
        List<JsonObject> dealers = new ArrayList<>();
        for (JsonElement e : server.table("dealers")) {
            JsonObject dealer = e.getAsJsonObject();
            if ((employee != null ? server.isUnder(dealer, employee) : dealer.get("DealerId").getAsLong() == dealerId)
                    && (dealershipType == 0 || dealer.get("dealershipType").getAsLong() == dealershipType)) {
                dealers.add(dealer);
            }
        }
        JsonObject row = new JsonObject();
        String[][] accounts = {{"TRACTOR", "Tractor", "invoices"}, {"SPARES", "Spares", "spareSales"},
                {"IMPLEMENTS", "Imp", "implementSales"}, {"ACCESSORIES", "Acc", "accessorySales"}};
        for (String[] account : accounts) {
            double[] sums = account(server, dealers, period, account[0], account[2]);
            row.addProperty(account[1] + "_Collection", round(sums[2]));
            row.addProperty(account[1] + "_DRCR_Collection", round(sums[3]));
            row.addProperty(account[1] + "_Billing_Collection", round(sums[1]));
            row.addProperty(account[1] + "_Outstanding", round(sums[0] + sums[1] - sums[2] - sums[3]));
            row.addProperty("Previous_Amount_" + account[1], round(sums[0]));
        }
        JsonArray data = new JsonArray();
        data.add(row);
        return BackEndServer.success(data);
    }

    /**
     * An account of the dealers: {previous balance, billing, collections, DR/CR notes}. Each dealer's balance
     * opens with its latest outstanding record; what moved after it and before the period adds to the previous
     * balance, what moved within the period is counted by kind.
     */
    private static double[] account(BackEndServer server, List<JsonObject> dealers, LocalDate[] period, String name, String billingTable) {
        double[] sums = new double[4];
        for (JsonObject dealer : dealers) {
            JsonObject opening = null;
            for (JsonElement e : server.table("outstandings")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("DealerId").equals(dealer.get("DealerId")) && o.get("Account").getAsString().equals(name)
                        && (opening == null || date(o).isAfter(date(opening)))) {
                    opening = o;
                }
            }
            LocalDate openingDate = opening == null ? null : date(opening);
            if (opening != null) {
                sums[0] += opening.get("Amount").getAsDouble();
            }
            for (JsonElement e : server.table(billingTable)) {
                JsonObject sale = e.getAsJsonObject();
                boolean invoice = sale.has("Type");
                if (sale.get("DealerId").equals(dealer.get("DealerId"))
                        && (invoice ? sale.get("Type").getAsString().equals("BILLING") && !sale.get("Institutional").getAsBoolean()
                        : sale.get("Kind").getAsString().equals("BILLING"))) {
                    double amount = sale.get("Amount").getAsDouble();
                    move(sums, period, openingDate, date(sale), invoice && sale.get("Return").getAsBoolean() ? -amount : amount, 1);
                }
            }
            for (JsonElement e : server.table("collections")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("DealerId").equals(dealer.get("DealerId")) && c.get("Account").getAsString().equals(name)) {
                    move(sums, period, openingDate, date(c), c.get("Amount").getAsDouble(), c.get("Kind").getAsString().equals("COLLECTION") ? 2 : 3);
                }
            }
        }
        return sums;
    }

    private static void move(double[] sums, LocalDate[] period, LocalDate openingDate, LocalDate date, double amount, int kind) {
        if (openingDate != null && !date.isAfter(openingDate)) {
            return;
        }
        if (period[0] != null && date.isBefore(period[0])) {
            sums[0] += kind == 1 ? amount : -amount;
        } else if (contains(period, date)) {
            sums[kind] += amount;
        }
    }

    /** The dealer's tractor invoices of a type (any when null) in the period, institutional or not. */
    private static List<JsonObject> invoices(BackEndServer server, JsonObject dealer, String type, LocalDate[] period, boolean institutional) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.table("invoices")) {
            JsonObject invoice = e.getAsJsonObject();
            if (invoice.get("DealerId").equals(dealer.get("DealerId")) && (type == null || invoice.get("Type").getAsString().equals(type))
                    && invoice.get("Institutional").getAsBoolean() == institutional && contains(period, date(invoice))) {
                found.add(invoice);
            }
        }
        return found;
    }

    /** The dealer's target of a kind over the months the period touches. */
    private static long target(BackEndServer server, JsonObject dealer, String field, LocalDate[] period) {
        long sum = 0;
        for (JsonElement e : server.table("targets")) {
            JsonObject target = e.getAsJsonObject();
            if (target.get("DealerId").equals(dealer.get("DealerId")) && touches(period, target)) {
                sum += target.get(field).getAsLong();
            }
        }
        return sum;
    }

    private static JsonObject dealerRow(JsonObject dealer, Count count) {
        JsonObject row = new JsonObject();
        row.addProperty("DealerId", dealer.get("DealerId").getAsLong());
        row.addProperty("BranchMaincode", dealer.get("DealerCode").getAsString());
        row.addProperty("DealerShipName", dealer.get("DealershipName").getAsString());
        row.addProperty("Location", dealer.get("DealerAddress").getAsString());
        row.addProperty("TractorGross", count.gross);
        row.addProperty("TractorReturn", count.returned);
        return row;
    }

    private static JsonObject deliveryRow(JsonObject dealer, Count count) {
        JsonObject row = dealerRow(dealer, count);
        row.addProperty("Tractorsold", count.actual());
        row.addProperty("Target", 0);
        return row;
    }

    private static String modelName(BackEndServer server, long modelId) {
        return find(server, "models", "ModelId", modelId).get("ModelName").getAsString();
    }

    private static JsonObject find(BackEndServer server, String table, String key, Object value) {
        String wanted = value instanceof JsonElement ? ((JsonElement) value).getAsString() : String.valueOf(value);
        for (JsonElement e : server.table(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(wanted)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("No " + key + " " + wanted + " in " + table);
    }

    private static boolean touches(LocalDate[] period, JsonObject target) {
        YearMonth month = YearMonth.parse(target.get("Month").getAsString());
        return (period[0] == null || !month.isBefore(YearMonth.from(period[0])))
                && (period[1] == null || !month.isAfter(YearMonth.from(period[1])));
    }

    private static boolean contains(LocalDate[] period, LocalDate date) {
        return (period[0] == null || !date.isBefore(period[0])) && (period[1] == null || !date.isAfter(period[1]));
    }

    /** The request's period: yyyy-MM-dd (what the app sends) or dd-MM-yyyy; an empty date leaves that side open. */
    private static LocalDate[] period(String start, String end) {
        return new LocalDate[]{day(start), day(end)};
    }

    private static LocalDate day(String value) {
        String day = value.trim();
        return day.isEmpty() ? null : LocalDate.parse(day, day.indexOf('-') == 4 ? SERVER_DATE : LOCAL_DATE);
    }

    private static LocalDate date(JsonObject record) {
        return LocalDate.parse(record.get("Date").getAsString(), SERVER_DATE);
    }

    private static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static long number(JsonObject request, String key) {
        try {
            return text(request, key).trim().isEmpty() ? 0 : Long.parseLong(text(request, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An amount to two decimals, written plainly. */
    private static BigDecimal round(double value) {
        BigDecimal cents = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
        BigDecimal stripped = cents.stripTrailingZeros();
        return stripped.scale() < 1 ? cents.setScale(1) : stripped;
    }
}
