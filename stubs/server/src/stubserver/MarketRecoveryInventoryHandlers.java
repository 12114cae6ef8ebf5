// Part of the back-end stand-in (see BackEndServer): market recovery and inventory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Market recovery: the tractors of data.json's {@code marketRecovery} sold on credit that still owe a balance
 * (Amount - Received &gt; 0) at the period's end, each joined with its account in {@code mktRecoveryAccounts}
 * (branch, salesman, customer's contacts, colour, service balance); a due's age is the days from the sale to the
 * period's end (to the request's date for a search). Ages fall in 0-30, 31-90 and above 90 days.
 * Inventory: stock as data.json's {@code inventory} last counted it up to the period's end, in transit and the
 * item lists from {@code inventoryStockItems} (Status "Stock" or "In Transit", the value of money items being
 * Quantity x Price, of XM oil its litres).
 */
final class MarketRecoveryInventoryHandlers {

    private static final DateTimeFormatter SERVER_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter LOCAL_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final String[] HIERARCHY = {"VPId", "ZHId", "RHId", "SHId", "AMId", "TMId", "ZSMId", "SCCMId", "CCMId", "CMId"};
    private static final String IN_TRANSIT = "In Transit";

    private MarketRecoveryInventoryHandlers() {
    }

    static void register(BackEndServer server) {
        server.register("INTERMEDIATE_MARKET_RECOVERY_URL", request -> intermediateMarketRecovery(server, request));
        server.register("MKT_RECOVERY_DETAILS_URL", request -> marketRecoveryDetails(server, request));
        server.register("MKT_RECOVERY_BY_BRANCH_URL", request -> marketRecoveryByBranch(server, request));
        server.register("MKT_RECOVERY_SEARCH_URL", request -> marketRecoverySearch(server, request));
        server.register("INTERMEDIATE_INVENTORY_URL", request -> intermediateInventory(server, request));
        server.register("INVENTORY_DETAIL_URL", request -> inventoryDetail(server, request));
    }

    /** A tractor that still owes: its sale, its account, and its balance and age at the reference date. */
    private static final class Due {
        JsonObject sale;
        JsonObject account;
        JsonObject dealer;
        double balance;
        long age;

        long branchId() {
            return account.get("BranchId").getAsLong();
        }
    }

    /** The dues standing at {@code end}: sales made up to it with a balance left. */
    private static List<Due> dues(BackEndServer server, LocalDate end) {
        List<Due> dues = new ArrayList<>();
        for (JsonElement e : server.table("marketRecovery")) {
            JsonObject sale = e.getAsJsonObject();
            LocalDate sold = LocalDate.parse(sale.get("Date").getAsString(), SERVER_DATE);
            double balance = sale.get("Amount").getAsDouble() - sale.get("Received").getAsDouble();
            if (sold.isAfter(end) || balance <= 0) {
                continue;
            }
            Due due = new Due();
            due.sale = sale;
            due.account = find(server, "mktRecoveryAccounts", "ChassisNo", sale.get("ChassisNo").getAsString());
            due.dealer = find(server, "dealers", "DealerId", sale.get("DealerId").getAsString());
            due.balance = balance;
            due.age = ChronoUnit.DAYS.between(sold, end);
            dues.add(due);
        }
        return dues;
    }

    /** INTERMEDIATE_MARKET_RECOVERY_URL: each of the requesting user's dealers' tractors with a balance due and that balance. */
    static JsonObject intermediateMarketRecovery(BackEndServer server, JsonObject request) {
        LocalDate end = endDate(text(request, "end_date"));
        List<Due> dues = dues(server, end);
        JsonArray data = new JsonArray();
        for (JsonElement e : server.table("dealers")) {
            if (!server.isUnder(e.getAsJsonObject(), server.user)) {
                continue;
            }
            String dealerId = e.getAsJsonObject().get("DealerId").getAsString();
            long units = 0;
            double balance = 0;
            for (Due due : dues) {
                if (due.sale.get("DealerId").getAsString().equals(dealerId)) {
                    units++;
                    balance += due.balance;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("DealerID", dealerId);
            row.addProperty("MrktInventoryAdvance", units);
            row.addProperty("MrktInventoryBalPayment", round(balance));
            data.add(row);
        }
        return BackEndServer.success(data);
    }

    /**
     * MKT_RECOVERY_DETAILS_URL: for the dealer asked for ("0": every dealer) the ageing of the dues of each
     * branch, and the units and balance due by branch and by salesman.
     */
    static JsonObject marketRecoveryDetails(BackEndServer server, JsonObject request) {
        LocalDate end = endDate(text(request, "EndDate"));
        String dealerId = text(request, "DealerId").trim();
        boolean all = dealerId.isEmpty() || dealerId.equals("0");
        if (!all && find(server, "dealers", "DealerId", dealerId) == null) {
            return BackEndServer.failure("Unknown dealer: " + dealerId);
        }
        Map<Long, List<Due>> byBranch = new LinkedHashMap<>();
        Map<Long, List<Due>> bySalesman = new LinkedHashMap<>();
        for (Due due : dues(server, end)) {
            if (all || due.sale.get("DealerId").getAsString().equals(dealerId)) {
                byBranch.computeIfAbsent(due.branchId(), k -> new ArrayList<>()).add(due);
                bySalesman.computeIfAbsent(due.account.get("SalesManId").getAsLong(), k -> new ArrayList<>()).add(due);
            }
        }
        JsonArray summary = new JsonArray();
        JsonArray branches = new JsonArray();
        for (Map.Entry<Long, List<Due>> entry : byBranch.entrySet()) {
            Due first = entry.getValue().get(0);
            JsonObject ageing = ageing(entry.getValue());
            ageing.addProperty("DealerId", first.dealer.get("DealerId").getAsLong());
            ageing.addProperty("BranchId", String.valueOf(entry.getKey()));
            hierarchy(first.dealer, ageing);
            summary.add(ageing);
            JsonObject branch = group(server, entry.getValue());
            branch.addProperty("BranchCode", String.valueOf(entry.getKey()));
            branches.add(branch);
        }
        JsonArray salesmen = new JsonArray();
        for (Map.Entry<Long, List<Due>> entry : bySalesman.entrySet()) {
            JsonObject salesman = group(server, entry.getValue());
            salesman.addProperty("SalesManId", entry.getKey());
            JsonObject man = find(server, "mktRecoverySalesmen", "SalesManId", String.valueOf(entry.getKey()));
            salesman.addProperty("Name", man == null ? "" : man.get("Name").getAsString());
            salesmen.add(salesman);
        }
        JsonObject row = new JsonObject();
        row.addProperty("Duration", text(request, "StartDate") + " - " + end.format(SERVER_DATE));
        row.add("MarketRecoverySummary", summary);
        row.add("MarketRecoveryBranchDetails", branches);
        row.add("MarketRecoverySalesmenWise", salesmen);
        JsonArray data = new JsonArray();
        data.add(row);
        return BackEndServer.success(data);
    }

    /**
     * MKT_RECOVERY_BY_BRANCH_URL: the dues of one dealer (Type "D"), branch ("B") or salesman ("S"), named by Id,
     * with their ageing.
     */
    static JsonObject marketRecoveryByBranch(BackEndServer server, JsonObject request) {
        LocalDate end = endDate(text(request, "EndDate"));
        String type = text(request, "Type");
        String id = text(request, "Id").trim();
        String key = type.equals("D") ? "DealerId" : type.equals("B") ? "BranchId" : type.equals("S") ? "SalesManId" : null;
        if (key == null) {
            return BackEndServer.failure("Unknown type: " + type);
        }
        List<Due> selected = new ArrayList<>();
        JsonArray details = new JsonArray();
        for (Due due : dues(server, end)) {
            JsonObject record = key.equals("DealerId") ? due.sale : due.account;
            if (record.get(key).getAsString().equals(id)) {
                selected.add(due);
                JsonObject detail = new JsonObject();
                detail.addProperty("Address", due.account.get("Address").getAsString());
                detail.addProperty("Age", due.age);
                detail.addProperty("Balance", round(due.balance));
                detail.addProperty("BranchId", due.branchId());
                detail.addProperty("Color", due.account.get("Color").getAsString());
                detail.addProperty("CustomerId", due.account.get("CustomerId").getAsString());
                detail.addProperty("CustomerName", due.sale.get("CustomerName").getAsString());
                detail.addProperty("DealerId", due.sale.get("DealerId").getAsLong());
                detail.addProperty("Delieverdate", due.sale.get("Date").getAsString() + "T00:00:00");
                detail.addProperty("Location", branchLocation(server, due.branchId()));
                detail.addProperty("MobileNo", due.account.get("MobileNo").getAsString());
                detail.addProperty("ModelId", due.sale.get("ModelId").getAsString());
                detail.addProperty("ModelName", modelName(server, due.sale.get("ModelId").getAsLong()));
                detail.addProperty("ServiceBalance", round(due.account.get("ServiceBalance").getAsDouble()).toPlainString());
                details.add(detail);
            }
        }
        JsonArray summary = new JsonArray();
        summary.add(ageing(selected));
        JsonObject row = new JsonObject();
        row.add("listMarketRecoverySummary", summary);
        row.add("MarketRecoveryCustomerandBranchDetail", details);
        JsonArray data = new JsonArray();
        data.add(row);
        return BackEndServer.success(data);
    }

    /**
     * MKT_RECOVERY_SEARCH_URL: the dues of the requesting user's dealers at the request's StartDate, filtered by
     * model, salesman, branch, balance (Start_BalPay &lt; balance &lt;= End_BalPay) and age (Start_Age &lt;= age
     * &lt;= End_Age); an empty field leaves that filter open.
     */
    static JsonObject marketRecoverySearch(BackEndServer server, JsonObject request) {
        LocalDate on;
        Double balanceFrom, balanceTo, ageFrom, ageTo;
        try {
            on = endDate(text(request, "StartDate"));
            balanceFrom = decimal(request, "Start_BalPay");
            balanceTo = decimal(request, "End_BalPay");
            ageFrom = decimal(request, "Start_Age");
            ageTo = decimal(request, "End_Age");
        } catch (NumberFormatException e) {
            return BackEndServer.failure("Invalid number: " + e.getMessage());
        }
        String model = text(request, "modelid").trim();
        String salesman = text(request, "salesmanid").trim();
        String branch = text(request, "BranchId").trim();
        JsonArray found = new JsonArray();
        for (Due due : dues(server, on)) {
            if (!server.isUnder(due.dealer, server.user) || !model.isEmpty() && !due.sale.get("ModelId").getAsString().equals(model)
                    || !salesman.isEmpty() && !due.account.get("SalesManId").getAsString().equals(salesman)
                    || !branch.isEmpty() && !String.valueOf(due.branchId()).equals(branch)
                    || balanceFrom != null && due.balance <= balanceFrom || balanceTo != null && due.balance > balanceTo
                    || ageFrom != null && due.age < ageFrom || ageTo != null && due.age > ageTo) {
                continue;
            }
            JsonObject man = find(server, "mktRecoverySalesmen", "SalesManId", due.account.get("SalesManId").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("Address", due.account.get("Address").getAsString());
            row.addProperty("daypass", due.age);
            row.addProperty("balance", round(due.balance));
            row.addProperty("client_id", due.account.get("CustomerId").getAsString());
            row.addProperty("CustomerName", due.sale.get("CustomerName").getAsString());
            row.addProperty("delieverydate", due.sale.get("Date").getAsString() + "T00:00:00");
            row.addProperty("sale_invoice_id", due.account.get("InvoiceId").getAsString());
            row.addProperty("mobileno", due.account.get("MobileNo").getAsString());
            row.addProperty("model_id", due.sale.get("ModelId").getAsString());
            row.addProperty("ModelName", modelName(server, due.sale.get("ModelId").getAsLong()));
            row.addProperty("servicebalance", round(due.account.get("ServiceBalance").getAsDouble()).toPlainString());
            row.addProperty("SalesmanName", man == null ? "" : man.get("Name").getAsString());
            row.addProperty("location", branchLocation(server, due.branchId()));
            found.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("objMarketRecoverySearchDetails", found);
        return BackEndServer.success(data);
    }

    /**
     * INTERMEDIATE_INVENTORY_URL: the stock and what is in transit of the dealers under the employee (EmpId) in the Role, or
     * of the dealer asked for (dealerId), of the dealership type asked for (0: all).
     */
    static JsonObject intermediateInventory(BackEndServer server, JsonObject request) {
        LocalDate end = endDate(text(request, "end_date"));
        String dealerId = text(request, "dealerId").trim();
        boolean oneDealer = !dealerId.isEmpty() && !dealerId.equals("0");
        JsonObject employee = null;
        if (!oneDealer) {
            try {
                employee = server.employee(Long.parseLong(text(request, "EmpId").trim()));
            } catch (NumberFormatException e) {
                employee = null;
            }
            if (employee == null) {
                return BackEndServer.failure("Unknown employee: " + text(request, "EmpId"));
            }
        } else if (find(server, "dealers", "DealerId", dealerId) == null) {
            return BackEndServer.failure("Unknown dealer: " + dealerId);
        }
        String dealershipType = text(request, "dealershipType").trim();
        List<String> dealers = new ArrayList<>();
        for (JsonElement e : server.table("dealers")) {
            JsonObject dealer = e.getAsJsonObject();
            if ((oneDealer ? dealer.get("DealerId").getAsString().equals(dealerId) : server.isUnder(dealer, employee, text(request, "Role")))
                    && (dealershipType.isEmpty() || dealershipType.equals("0")
                    || dealer.get("dealershipType").getAsString().equals(dealershipType))) {
                dealers.add(dealer.get("DealerId").getAsString());
            }
        }
        String[] counts = {"Tractors", "Spares", "Implements", "Accessories", "XmOil"};
        double[] stock = new double[counts.length];
        for (String dealer : dealers) {
            JsonObject latest = null;
            for (JsonElement e : server.table("inventory")) {
                JsonObject count = e.getAsJsonObject();
                LocalDate date = LocalDate.parse(count.get("Date").getAsString(), SERVER_DATE);
                if (count.get("DealerId").getAsString().equals(dealer) && !date.isAfter(end)
                        && (latest == null || date.isAfter(LocalDate.parse(latest.get("Date").getAsString(), SERVER_DATE)))) {
                    latest = count;
                }
            }
            for (int i = 0; latest != null && i < counts.length; i++) {
                stock[i] += latest.get(counts[i]).getAsDouble();
            }
        }
        String[] materials = {"TR", "SP", "IM", "AC", "XM"};
        double[] transit = new double[materials.length];
        long transfers = 0;
        for (JsonElement e : server.table("inventoryStockItems")) {
            JsonObject item = e.getAsJsonObject();
            if (!dealers.contains(item.get("DealerId").getAsString())) {
                continue;
            }
            String status = item.get("Status").getAsString();
            int m = List.of(materials).indexOf(item.get("MaterialCode").getAsString());
            if (status.equals(IN_TRANSIT)) {
                transit[m] += value(item);
            } else if (status.equals("Stock Transfer")) {
                transfers += item.get("Quantity").getAsLong();
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("Tractor_Inventory", Math.round(stock[0]));
        row.addProperty("Tractor_InTransit", Math.round(transit[0]));
        row.addProperty("Spares_Inventory", round(stock[1]));
        row.addProperty("Spares_InTransit", round(transit[1]));
        row.addProperty("Implements_Inventory", Math.round(stock[2]));
        row.addProperty("Implement_InTransit", round(transit[2]));
        row.addProperty("Accessories_Inventory", round(stock[3]));
        row.addProperty("Accessories_InTransit", round(transit[3]));
        row.addProperty("Inventory_XM_Oil", round(stock[4]));
        row.addProperty("XMOIL_InTransit", round(transit[4]));
        row.addProperty("Tractor_StockTransfer", transfers);
        JsonArray data = new JsonArray();
        data.add(row);
        return BackEndServer.success(data);
    }

    /**
     * INVENTORY_DETAIL_URL: the stock and in-transit items of the material asked for of the requesting user's dealers,
     * aged from their date to today.
     */
    static JsonObject inventoryDetail(BackEndServer server, JsonObject request) {
        String material = text(request, "MaterialCode").trim();
        if (!List.of("TR", "SP", "IM", "AC", "XM").contains(material)) {
            return BackEndServer.failure("Unknown material code: " + material);
        }
        LocalDate today = LocalDate.now();
        JsonArray data = new JsonArray();
        for (JsonElement e : server.table("inventoryStockItems")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject dealer = find(server, "dealers", "DealerId", item.get("DealerId").getAsString());
            if (!item.get("MaterialCode").getAsString().equals(material) || !server.isUnder(dealer, server.user)) {
                continue;
            }
            JsonObject row = new JsonObject();
            long modelId = item.get("ModelId").getAsLong();
            row.addProperty("Model_Id", String.valueOf(modelId));
            row.addProperty("Serial_No", item.get("SerialNo").getAsString());
            row.addProperty("Name", item.has("Name") ? item.get("Name").getAsString() : modelName(server, modelId));
            row.addProperty("DealerId", dealer.get("DealerId").getAsLong());
            row.addProperty("DealerShipName", dealer.get("DealershipName").getAsString());
            row.addProperty("BranchMaincode", dealer.get("DealerCode").getAsString());
            row.addProperty("Branch_Id", item.get("BranchId").getAsString());
            row.addProperty("Location", branchLocation(server, item.get("BranchId").getAsLong()));
            row.addProperty("Status", item.get("Status").getAsString());
            row.addProperty("Ageing", ChronoUnit.DAYS.between(LocalDate.parse(item.get("Date").getAsString(), SERVER_DATE), today));
            row.addProperty("Quantity", item.get("Quantity").getAsLong());
            row.addProperty("Price", round(item.get("Price").getAsDouble()));
            row.addProperty("MaterialCode", material);
            row.addProperty("Code", item.get("Code").getAsString());
            row.addProperty("Color", item.get("Color").getAsString());
            hierarchy(dealer, row);
            row.addProperty("IsExchange", item.get("IsExchange").getAsBoolean());
            data.add(row);
        }
        return BackEndServer.success(data);
    }

    /** The counts and sums of dues aged up to 30, 31 to 90 and above 90 days. */
    private static JsonObject ageing(List<Due> dues) {
        long[] units = new long[3];
        double[] amounts = new double[3];
        for (Due due : dues) {
            int bucket = due.age <= 30 ? 0 : due.age <= 90 ? 1 : 2;
            units[bucket]++;
            amounts[bucket] += due.balance;
        }
        JsonObject row = new JsonObject();
        row.addProperty("Tracage30", units[0]);
        row.addProperty("Tracage31to90", units[1]);
        row.addProperty("Tracage90", units[2]);
        row.addProperty("Finage30", round(amounts[0]));
        row.addProperty("Finage31to90", round(amounts[1]));
        row.addProperty("Finage90", round(amounts[2]));
        return row;
    }

    /** Units and balance of a group of dues of one branch (its first due names the branch and dealer). */
    private static JsonObject group(BackEndServer server, List<Due> dues) {
        Due first = dues.get(0);
        double balance = 0;
        for (Due due : dues) {
            balance += due.balance;
        }
        JsonObject row = new JsonObject();
        row.addProperty("AdvanceUnit", dues.size());
        row.addProperty("BranchId", first.branchId());
        row.addProperty("BalancePayment", round(balance));
        row.addProperty("DealerId", first.dealer.get("DealerId").getAsLong());
        row.addProperty("Location", branchLocation(server, first.branchId()));
        row.addProperty("DealerShipName", first.dealer.get("DealershipName").getAsString());
        row.addProperty("BranchMaincode", first.dealer.get("DealerCode").getAsString());
        hierarchy(first.dealer, row);
        return row;
    }

    private static void hierarchy(JsonObject dealer, JsonObject row) {
        for (String key : HIERARCHY) {
            row.addProperty(key, dealer.get(key).getAsLong());
        }
    }

    /** Money items count Quantity x Price, XM oil its litres, tractors their units. */
    private static double value(JsonObject item) {
        String material = item.get("MaterialCode").getAsString();
        double quantity = item.get("Quantity").getAsDouble();
        return material.equals("TR") || material.equals("XM") ? quantity : quantity * item.get("Price").getAsDouble();
    }

    private static JsonObject find(BackEndServer server, String table, String key, String value) {
        JsonArray rows = server.table(table);
        for (int i = 0; rows != null && i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            if (row.get(key).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static String branchLocation(BackEndServer server, long branchId) {
        JsonObject branch = find(server, "branches", "BranchId", String.valueOf(branchId));
        return branch == null ? "" : branch.get("Location").getAsString();
    }

    private static String modelName(BackEndServer server, long modelId) {
        JsonObject model = find(server, "models", "ModelId", String.valueOf(modelId));
        return model == null ? "" : model.get("ModelName").getAsString();
    }

    /** A request date (yyyy-MM-dd or dd-MM-yyyy, maybe with a time after it); today when empty. */
    private static LocalDate endDate(String value) {
        String day = value.trim().replace('T', ' ').split(" ")[0];
        if (day.isEmpty()) {
            return LocalDate.now();
        }
        return LocalDate.parse(day, day.indexOf('-') == 4 ? SERVER_DATE : LOCAL_DATE);
    }

    private static Double decimal(JsonObject request, String key) {
        String value = text(request, key).trim();
        return value.isEmpty() ? null : Double.valueOf(value);
    }

    private static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** An amount to two decimals, written plainly. */
    private static BigDecimal round(double value) {
        BigDecimal cents = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
        BigDecimal stripped = cents.stripTrailingZeros();
        return stripped.scale() < 1 ? cents.setScale(1) : stripped;
    }
}
