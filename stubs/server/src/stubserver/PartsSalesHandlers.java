// Part of the back-end stand-in (see BackEndServer): spares, XM oil, accessories and implements retail,
// and the intermediate figures per dealer (INTERMEDIATE_URL) of those and of the job cards.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

/**
 * The retail of a sales table (its RETAIL records, {@code Amount}, for XM oil {@code Litres} as on the
 * dashboard) within the request's period (yyyy-MM-dd; an empty date leaves that side open), against the
 * dealer's targets of the months the period touches.
 * <ul>
 * <li>INTERMEDIATE_URL ({@code material_code} SP, XM, AC, IM; JCUW and JCPW are the job cards'): one row
 * every dealer (the app keeps a dealer's figures until they are answered again): DealerID, Actual, Target.</li>
 * <li>SPARE_DETAILS_URL, XMOIL_DETAILS_URL, ACCESSORY_DETAILS_URL, IMPLEMENTS_DETAILS_URL: one group tagged
 * with the request's DurationType (FilterType) holding one row a branch with retail or a target. A sale
 * counts for the branch its BranchId names, else for the dealer's main branch (its lowest BranchId), which
 * also carries the dealer's target.</li>
 * </ul>
 * The request names no user (the app filters the rows by its own dealers), so every dealer is answered.
 */
final class PartsSalesHandlers {

    private PartsSalesHandlers() {
    }

    static void register(BackEndServer server) {
        server.register("INTERMEDIATE_URL", request -> intermediate(server, request));
        server.register("SPARE_DETAILS_URL", request -> details(server, request, "SP", "ORG_RetailSparePartDetail"));
        server.register("XMOIL_DETAILS_URL", request -> details(server, request, "XM", "ORG_RetailXMOilDetail"));
        server.register("ACCESSORY_DETAILS_URL", request -> details(server, request, "AC", "MaterialList"));
        server.register("IMPLEMENTS_DETAILS_URL", request -> details(server, request, "IM", "MaterialList"));
    }

    /** Table, summed field and target field of a material code. */
    private static String[] section(String materialCode) {
        switch (materialCode) {
            case "SP":
                return new String[]{"spareSales", "Amount", "SparesRetail"};
            case "XM":
                return new String[]{"xmOilSales", "Litres", "XmOilRetail"};
            case "AC":
                return new String[]{"accessorySales", "Amount", "AccessoriesRetail"};
            case "IM":
                return new String[]{"implementSales", "Amount", "ImplementsRetail"};
            default:
                return null;
        }
    }

    private static JsonObject intermediate(BackEndServer server, JsonObject request) {
        String code = text(request, "material_code");
        if (code.equals("JCUW") || code.equals("JCPW")) {
            return JobCardsHandlers.intermediate(server, request, code.equals("JCUW") ? "UNDER" : "POST");
        }
        String[] section = section(code);
        if (section == null) {
            return BackEndServer.failure("Unknown material code: " + code);
        }
        LocalDate[] period = period(request, "start_date", "end_date");
        JsonArray rows = new JsonArray();
        for (JsonElement e : server.table("dealers")) {
            long dealerId = e.getAsJsonObject().get("DealerId").getAsLong();
            double actual = 0;
            for (JsonObject sale : records(server, section[0], dealerId, period)) {
                if (sale.get("Kind").getAsString().equals("RETAIL")) {
                    actual += sale.get(section[1]).getAsDouble();
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("DealerID", String.valueOf(dealerId));
            row.addProperty("Actual", round(actual));
            row.addProperty("Target", round(target(server, dealerId, section[2], period)));
            rows.add(row);
        }
        return BackEndServer.success(rows);
    }

    private static JsonObject details(BackEndServer server, JsonObject request, String code, String rowsTag) {
        String[] section = section(code);
        LocalDate[] period = period(request, "StartDate", "EndDate");
        JsonArray rows = new JsonArray();
        for (JsonElement d : server.table("dealers")) {
            JsonObject dealer = d.getAsJsonObject();
            long dealerId = dealer.get("DealerId").getAsLong();
            double target = target(server, dealerId, section[2], period);
            JsonObject mainBranch = null;
            for (JsonElement b : server.table("branches")) {
                JsonObject branch = b.getAsJsonObject();
                if (branch.get("DealerId").getAsLong() == dealerId
                        && (mainBranch == null || branch.get("BranchId").getAsLong() < mainBranch.get("BranchId").getAsLong())) {
                    mainBranch = branch;
                }
            }
            for (JsonElement b : server.table("branches")) {
                JsonObject branch = b.getAsJsonObject();
                if (branch.get("DealerId").getAsLong() != dealerId) {
                    continue;
                }
                boolean main = branch == mainBranch;
                double actual = 0;
                for (JsonObject sale : records(server, section[0], dealerId, period)) {
                    boolean here = sale.has("BranchId") ? sale.get("BranchId").equals(branch.get("BranchId")) : main;
                    if (here && sale.get("Kind").getAsString().equals("RETAIL")) {
                        actual += sale.get(section[1]).getAsDouble();
                    }
                }
                if (actual == 0 && (!main || target == 0)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.add("BranchId", branch.get("BranchId"));
                row.add("BranchMaincode", dealer.get("DealerCode"));
                row.addProperty("BranchCode", branch.get("BranchId").getAsString());
                row.add("DealerShipName", dealer.get("DealershipName"));
                row.add("Location", branch.get("Location"));
                row.addProperty("DealerId", dealerId);
                row.addProperty("Actual", round(actual));
                row.addProperty("Target", round(main ? target : 0));
                row.addProperty("DealerTarget", round(target).toPlainString());
                rows.add(row);
            }
        }
        JsonObject group = new JsonObject();
        group.addProperty("FilterType", text(request, "DurationType"));
        group.add(rowsTag, rows);
        JsonArray data = new JsonArray();
        data.add(group);
        return BackEndServer.success(data);
    }

    // ------------------------------------------------------------------ shared with JobCardsHandlers

    /** The request's period {start, end}; a null side is open. */
    static LocalDate[] period(JsonObject request, String startKey, String endKey) {
        return new LocalDate[]{date(text(request, startKey)), date(text(request, endKey))};
    }

    /** The records of a table of one dealer dated within the period. */
    static List<JsonObject> records(BackEndServer server, String table, long dealerId, LocalDate[] period) {
        List<JsonObject> found = new ArrayList<>();
        JsonArray rows = server.table(table);
        for (int i = 0; rows != null && i < rows.size(); i++) {
            JsonObject record = rows.get(i).getAsJsonObject();
            LocalDate date = LocalDate.parse(record.get("Date").getAsString());
            if (record.get("DealerId").getAsLong() == dealerId
                    && (period[0] == null || !date.isBefore(period[0])) && (period[1] == null || !date.isAfter(period[1]))) {
                found.add(record);
            }
        }
        return found;
    }

    /** A dealer's target of a field, summed over the months the period touches. */
    static double target(BackEndServer server, long dealerId, String field, LocalDate[] period) {
        double sum = 0;
        for (JsonElement e : server.table("targets")) {
            JsonObject target = e.getAsJsonObject();
            YearMonth month = YearMonth.parse(target.get("Month").getAsString());
            if (target.get("DealerId").getAsLong() == dealerId
                    && (period[0] == null || !month.isBefore(YearMonth.from(period[0])))
                    && (period[1] == null || !month.isAfter(YearMonth.from(period[1])))) {
                sum += target.get(field).getAsDouble();
            }
        }
        return sum;
    }

    /** yyyy-MM-dd, also with a time after it; null when empty. */
    private static LocalDate date(String value) {
        String day = value.trim().replace('T', ' ').split(" ")[0];
        return day.isEmpty() ? null : LocalDate.parse(day);
    }

    static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** An amount to two decimals, written plainly. */
    static BigDecimal round(double value) {
        BigDecimal stripped = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return stripped.scale() < 0 ? stripped.setScale(0) : stripped;
    }
}
