// Part of the back-end stand-in (see BackEndServer).
// Targets: an employee's month-wise targets of one material for the financial year (April to March) and those of
// the next level under him (employees, or dealers for a TM/CCM), summed from the dealers' monthly records in
// data.json's "targets" (the dashboard reads the same records). UPDATE_TARGETS_URL stores a dealer's twelve months there.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class TargetsHandlers {

    /** The months as the app names them, April first. */
    private static final String[] MONTHS = {"APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC", "JAN", "FEB", "MAR"};

    /** The fields of a "targets" record every reader expects. */
    private static final String[] RECORD_FIELDS = {"TractorBilling", "TractorRetail", "SparesBilling", "SparesRetail",
            "XmOilBilling", "XmOilRetail", "AccessoriesBilling", "AccessoriesRetail", "ImplementsBilling", "ImplementsRetail",
            "HotEnquiries", "JobCardsUnderWarranty", "JobCardsPostWarranty"};

    private TargetsHandlers() {
    }

    static void register(BackEndServer server) {
        server.register("EMPLOYEE_TARGET_SETTING", request -> employeeTargets(server, request));
        server.register("UPDATE_TARGETS_URL", request -> updateTargets(server, request));
    }

    /**
     * A material's record fields and the unit the app shows: tractors, litres and job cards as they are, amounts in
     * lakhs (the edit screen takes at most 999.99 a month). Job cards have no billing in the dashboard's records; a
     * stored billing target goes in a field of its own.
     */
    private static final class Material {
        final String billing, retail;
        final double scale;

        Material(String billing, String retail, double scale) {
            this.billing = billing;
            this.retail = retail;
            this.scale = scale;
        }
    }

    private static Material material(String code) {
        switch (code) {
            case "TR": return new Material("TractorBilling", "TractorRetail", 1);
            case "SP": return new Material("SparesBilling", "SparesRetail", 100000);
            case "AC": return new Material("AccessoriesBilling", "AccessoriesRetail", 100000);
            case "IM": return new Material("ImplementsBilling", "ImplementsRetail", 100000);
            case "XM": return new Material("XmOilBilling", "XmOilRetail", 1);
            case "JCUW": return new Material("JobCardsUnderWarrantyBilling", "JobCardsUnderWarranty", 1);
            case "JCPW": return new Material("JobCardsPostWarrantyBilling", "JobCardsPostWarranty", 1);
            default: return null;
        }
    }

    /** The roles of the next level under a role, in the sales (true) or service hierarchy. */
    private static List<String> levelUnder(String role, boolean sales) {
        switch (role) {
            case "CEO":
            case "VP": return Arrays.asList("ZH", "RH");
            case "ZH":
            case "RH":
            case "CM": return Arrays.asList(sales ? "SH" : "ZSM");
            case "SH": return Arrays.asList(sales ? "AM" : "SCCM");
            case "AM": return Arrays.asList("TM");
            case "ZSM": return Arrays.asList("SCCM");
            case "SCCM": return Arrays.asList("CCM");
            case "SRH":
            case "CCH": return Arrays.asList("ZSM");
            default: return new ArrayList<>();
        }
    }

    /** The first month of the financial year that holds today. */
    private static YearMonth yearStart() {
        LocalDate today = LocalDate.now();
        return YearMonth.of(today.getMonthValue() >= 4 ? today.getYear() : today.getYear() - 1, 4);
    }

    private static String string(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString().trim() : "";
    }

    private static JsonObject employeeTargets(BackEndServer server, JsonObject request) {
        JsonObject employee = server.employee(request.has("EmployeeId") ? request.get("EmployeeId").getAsLong() : 0);
        if (employee == null) {
            return BackEndServer.failure("No such employee.");
        }
        String code = string(request, "MaterialCode");
        Material material = material(code);
        if (material == null) {
            return BackEndServer.failure("Unknown material code: " + code);
        }
        String role = string(request, "Role").isEmpty() ? employee.get("Role").getAsString() : string(request, "Role");
        boolean sales = !"0".equals(string(request, "RecordType"));

        JsonArray rows = new JsonArray();
        rows.add(row(server, employee.get("EmpID").getAsString(), employee.get("Name").getAsString(),
                employee.get("Location").getAsString(), role, "", dealersUnder(server, employee), code, material));
        List<String> under = levelUnder(role, sales);
        if (under.isEmpty()) {
            for (JsonObject dealer : dealersUnder(server, employee)) {
                List<JsonObject> one = new ArrayList<>();
                one.add(dealer);
                rows.add(row(server, dealer.get("DealerId").getAsString(), dealer.get("DealershipName").getAsString(),
                        dealer.get("DealerAddress").getAsString(), "DEALER", dealer.get("DealerCode").getAsString(), one, code, material));
            }
        } else {
            for (JsonElement e : server.table("employees")) {
                JsonObject next = e.getAsJsonObject();
                if (under.contains(next.get("Role").getAsString()) && server.isUnder(next, employee)) {
                    rows.add(row(server, next.get("EmpID").getAsString(), next.get("Name").getAsString(),
                            next.get("Location").getAsString(), next.get("Role").getAsString(), "", dealersUnder(server, next), code, material));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("objEmployeeAndDealerTargets", rows);
        return BackEndServer.success(data);
    }

    private static List<JsonObject> dealersUnder(BackEndServer server, JsonObject employee) {
        List<JsonObject> dealers = new ArrayList<>();
        for (JsonElement d : server.table("dealers")) {
            if (server.isUnder(d.getAsJsonObject(), employee)) {
                dealers.add(d.getAsJsonObject());
            }
        }
        return dealers;
    }

    /** One row of the answer: the twelve months' targets summed over the dealers, in the app's units. */
    private static JsonObject row(BackEndServer server, String id, String name, String location, String role, String dealerCode,
                                  List<JsonObject> dealers, String code, Material material) {
        double[] billing = new double[12];
        double[] retail = new double[12];
        YearMonth start = yearStart();
        JsonArray records = server.table("targets");
        for (JsonElement e : records == null ? new JsonArray() : records) {
            JsonObject record = e.getAsJsonObject();
            int month = (int) start.until(YearMonth.parse(record.get("Month").getAsString()), java.time.temporal.ChronoUnit.MONTHS);
            if (month < 0 || month > 11 || !containsDealer(dealers, record.get("DealerId").getAsLong())) {
                continue;
            }
            billing[month] += value(record, material.billing);
            retail[month] += value(record, material.retail);
        }
        JsonObject row = new JsonObject();
        row.addProperty("EmpId", id);
        row.addProperty("Name", name);
        row.addProperty("Location", location);
        for (int i = 0; i < 12; i++) {
            row.addProperty(MONTHS[i] + "_BILLING_TARGET", number(billing[i] / material.scale));
            row.addProperty(MONTHS[i] + "_RETAIL_TARGET", number(retail[i] / material.scale));
        }
        row.addProperty("MaterialCode", code);
        row.addProperty("Role", role);
        row.addProperty("Code", dealerCode);
        return row;
    }

    private static boolean containsDealer(List<JsonObject> dealers, long dealerId) {
        for (JsonObject dealer : dealers) {
            if (dealer.get("DealerId").getAsLong() == dealerId) {
                return true;
            }
        }
        return false;
    }

    private static double value(JsonObject record, String field) {
        return record.has(field) ? record.get(field).getAsDouble() : 0;
    }

    /** Whole numbers without a decimal point, others to two places. */
    private static Number number(double value) {
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return rounded.scale() <= 0 ? (Number) rounded.longValue() : rounded;
    }

    /** Stores a dealer's billing (Apr..Mar) and retail (AprR..MarR) targets of one material for this financial year. */
    private static JsonObject updateTargets(BackEndServer server, JsonObject request) {
        String dealerId = string(request, "DealerID");
        JsonObject dealer = null;
        for (JsonElement d : server.table("dealers")) {
            if (d.getAsJsonObject().get("DealerId").getAsString().equals(dealerId)) {
                dealer = d.getAsJsonObject();
            }
        }
        if (dealer == null) {
            return BackEndServer.failure("No such dealer: " + dealerId);
        }
        String code = string(request, "MaterialtypeCode");
        Material material = material(code);
        if (material == null) {
            return BackEndServer.failure("Unknown material code: " + code);
        }
        double[] billing = new double[12];
        double[] retail = new double[12];
        for (int i = 0; i < 12; i++) {
            String month = MONTHS[i].charAt(0) + MONTHS[i].substring(1).toLowerCase();
            if (!request.has(month) || !request.has(month + "R")) {
                return BackEndServer.failure("The target of " + month + " is missing.");
            }
            billing[i] = request.get(month).getAsDouble();
            retail[i] = request.get(month + "R").getAsDouble();
            if (billing[i] < 0 || retail[i] < 0) {
                return BackEndServer.failure("A target cannot be negative.");
            }
        }
        JsonArray records = server.table("targets");
        if (records == null) {
            records = new JsonArray();
            server.data().add("targets", records);
        }
        YearMonth start = yearStart();
        for (int i = 0; i < 12; i++) {
            String month = start.plusMonths(i).toString();
            JsonObject record = null;
            for (JsonElement e : records) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("DealerId").getAsString().equals(dealerId) && r.get("Month").getAsString().equals(month)) {
                    record = r;
                }
            }
            if (record == null) {
                record = new JsonObject();
                record.addProperty("DealerId", dealer.get("DealerId").getAsLong());
                record.addProperty("Month", month);
                for (String field : RECORD_FIELDS) {
                    record.addProperty(field, 0);
                }
                records.add(record);
            }
            record.addProperty(material.billing, number(billing[i] * material.scale));
            record.addProperty(material.retail, number(retail[i] * material.scale));
        }
        List<JsonObject> one = new ArrayList<>();
        one.add(dealer);
        return BackEndServer.success(row(server, dealerId, dealer.get("DealershipName").getAsString(),
                dealer.get("DealerAddress").getAsString(), "DEALER", dealer.get("DealerCode").getAsString(), one, code, material));
    }
}
