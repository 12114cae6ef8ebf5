// Part of the back-end stand-in (see BackEndServer): the dashboard's figures.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * DASHBOARD_DETAILS_URL: one summary row of the sales (Type 1) or service (Type 0) dashboard,
 * summed over the dealers under the employee asked for in the request's Role (or the dealers asked for), within the
 * request's StartDate..EndDate (yyyy-MM-dd; an empty one leaves that side open).
 * Flows (invoices, sales, collections, job cards, enquiries, ...) count when their date lies in the
 * period; balances (inventory, market recovery dues) are taken as they stood at EndDate; targets are
 * those of the months the period touches.
 */
final class DashboardHandlers {

    private static final DateTimeFormatter SERVER_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter LOCAL_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private DashboardHandlers() {
    }

    static void register(BackEndServer server) {
        server.register("DASHBOARD_DETAILS_URL", request -> dashboardDetails(server, request));
    }

    /** The period of a request; a null end leaves that side open. */
    private static final class Period {
        final LocalDate start;
        final LocalDate end;

        Period(LocalDate start, LocalDate end) {
            this.start = start;
            this.end = end;
        }

        boolean contains(LocalDate date) {
            return (start == null || !date.isBefore(start)) && (end == null || !date.isAfter(end));
        }

        boolean before(LocalDate date) {
            return start != null && date.isBefore(start);
        }

        boolean upToEnd(LocalDate date) {
            return end == null || !date.isAfter(end);
        }

        boolean touches(YearMonth month) {
            return (start == null || !month.isBefore(YearMonth.from(start)))
                    && (end == null || !month.isAfter(YearMonth.from(end)));
        }
    }

    /** A dealer account (tractors or spares): opening balance, then billing, collections and DR/CR notes. */
    private static final class Account {
        double previous;
        double billing;
        double collection;
        double drcr;
        LocalDate lockDate;

        double outstanding() {
            return previous + billing - collection - drcr;
        }
    }

    static JsonObject dashboardDetails(BackEndServer server, JsonObject request) {
        Period period = new Period(date(text(request, "StartDate")), date(text(request, "EndDate")));
        boolean sales = number(request, "Type") == 1;
        long empId = number(request, "EmpId");
        Set<Long> dealerIds = new HashSet<>();
        for (String id : text(request, "dealerId").split(",")) {
            try {
                if (!id.trim().isEmpty() && Long.parseLong(id.trim()) != 0) {
                    dealerIds.add(Long.parseLong(id.trim()));
                }
            } catch (NumberFormatException e) {
                return BackEndServer.failure("Invalid dealer id: " + id);
            }
        }
        JsonObject employee = empId != 0 ? server.employee(empId) : null;
        if (employee == null && dealerIds.isEmpty()) {
            return BackEndServer.failure("Unknown employee: " + text(request, "EmpId"));
        }
        long dealershipType = number(request, "dealershipType");
        Set<Long> dealers = new HashSet<>();
        for (JsonElement e : server.table("dealers")) {
            JsonObject dealer = e.getAsJsonObject();
            long id = dealer.get("DealerId").getAsLong();
            if ((employee == null || server.isUnder(dealer, employee, text(request, "Role")))
                    && (dealerIds.isEmpty() || dealerIds.contains(id))
                    && (dealershipType == 0 || dealer.get("dealershipType").getAsLong() == dealershipType)) {
                dealers.add(id);
            }
        }
        if (employee == null) {
            for (long id : dealerIds) {
                if (!dealerExists(server, id)) {
                    return BackEndServer.failure("Unknown dealer: " + id);
                }
            }
        }

        JsonObject row = new JsonObject();
        tractors(server, dealers, period, row);
        Account tractorAccount = account(server, dealers, period, "TRACTOR");
        row.addProperty("Tractor_Collection", round(tractorAccount.collection));
        row.addProperty("Tractor_DRCR_Collection", round(tractorAccount.drcr));
        row.addProperty("Tractor_Billing_Collection", round(tractorAccount.billing));
        row.addProperty("Tractor_Outstanding", round(tractorAccount.outstanding()));
        Account sparesAccount = account(server, dealers, period, "SPARES");
        row.addProperty("Spares_Collection", round(sparesAccount.collection));
        row.addProperty("Spares_DRCR_Collection", round(sparesAccount.drcr));
        row.addProperty("Spares_Billing_Collection", round(sparesAccount.billing));
        row.addProperty("Spares_Outstanding", round(sparesAccount.outstanding()));
        Account shown = sales ? tractorAccount : sparesAccount;
        row.addProperty("Previous_Amount", round(shown.previous));
        row.addProperty("OutstandingDate", shown.lockDate == null ? "" : shown.lockDate.format(LOCAL_DATE));

        incentives(server, dealers, period, row);
        parts(server, dealers, period, row);
        jobCards(server, dealers, period, row);
        enquiries(server, dealers, period, row);
        marketRecovery(server, dealers, period, row);
        inventory(server, dealers, period, row);
        targets(server, dealers, period, row);

        JsonArray data = new JsonArray();
        data.add(row);
        return BackEndServer.success(data);
    }

    private static void tractors(BackEndServer server, Set<Long> dealers, Period period, JsonObject row) {
        long billingGross = 0, billingReturn = 0, billingIS = 0;
        long deliveryGross = 0, deliveryReturn = 0, deliveryIS = 0, installed = 0;
        for (JsonObject invoice : records(server, "invoices", dealers, period)) {
            long quantity = invoice.get("Quantity").getAsLong();
            boolean billing = invoice.get("Type").getAsString().equals("BILLING");
            boolean returned = invoice.get("Return").getAsBoolean();
            if (invoice.get("Institutional").getAsBoolean()) {
                if (billing) {
                    billingIS += returned ? -quantity : quantity;
                } else {
                    deliveryIS += returned ? -quantity : quantity;
                }
            } else if (billing) {
                if (returned) {
                    billingReturn += quantity;
                } else {
                    billingGross += quantity;
                }
            } else if (returned) {
                deliveryReturn += quantity;
            } else {
                deliveryGross += quantity;
                if (invoice.get("Installed").getAsBoolean()) {
                    installed += quantity;
                }
            }
        }
        row.addProperty("Tractor_Billing", billingGross - billingReturn);
        row.addProperty("Tractor_Billing_gross", billingGross);
        row.addProperty("Tractor_Billing_return", billingReturn);
        row.addProperty("Tractor_Billing_IS", billingIS);
        row.addProperty("Tractor_Delieverd", deliveryGross - deliveryReturn);
        row.addProperty("Tractor_Delieverd_gross", deliveryGross);
        row.addProperty("Tractor_Delieverd_return", deliveryReturn);
        row.addProperty("Tractor_Delieverd_IS", deliveryIS);
        row.addProperty("Tractor_Installation", installed);

        long received = 0, pdiOk = 0, pdiNotOk = 0;
        for (JsonObject receipt : records(server, "tractorReceipts", dealers, period)) {
            received++;
            String pdi = receipt.get("Pdi").getAsString();
            if (pdi.equals("OK")) {
                pdiOk++;
            } else if (pdi.equals("NOT_OK")) {
                pdiNotOk++;
            }
        }
        row.addProperty("Tractor_Recieving", received);
        row.addProperty("Tractor_PDI_OK", pdiOk);
        row.addProperty("Tractor_PDI_Not_OK", pdiNotOk);
    }

    /**
     * The account's balance before the period (opening balance plus what moved between the opening
     * date and the period) and its billing, collections and DR/CR notes (credit positive) within it.
     */
    private static Account account(BackEndServer server, Set<Long> dealers, Period period, String name) {
        Account account = new Account();
        for (long dealer : dealers) {
            Set<Long> one = Set.of(dealer);
            JsonObject opening = null;
            for (JsonObject o : records(server, "outstandings", one, null)) {
                if (o.get("Account").getAsString().equals(name)
                        && (opening == null || date(o).isAfter(date(opening)))) {
                    opening = o;
                }
            }
            LocalDate openingDate = opening == null ? null : date(opening);
            if (opening != null) {
                account.previous += opening.get("Amount").getAsDouble();
                if (account.lockDate == null || openingDate.isAfter(account.lockDate)) {
                    account.lockDate = openingDate;
                }
            }
            if (name.equals("TRACTOR")) {
                for (JsonObject invoice : records(server, "invoices", one, null)) {
                    if (invoice.get("Type").getAsString().equals("BILLING") && !invoice.get("Institutional").getAsBoolean()) {
                        double amount = invoice.get("Amount").getAsDouble();
                        move(account, period, openingDate, date(invoice), invoice.get("Return").getAsBoolean() ? -amount : amount, "BILLING");
                    }
                }
            } else {
                for (JsonObject sale : records(server, "spareSales", one, null)) {
                    if (sale.get("Kind").getAsString().equals("BILLING")) {
                        move(account, period, openingDate, date(sale), sale.get("Amount").getAsDouble(), "BILLING");
                    }
                }
            }
            for (JsonObject c : records(server, "collections", one, null)) {
                if (c.get("Account").getAsString().equals(name)) {
                    move(account, period, openingDate, date(c), c.get("Amount").getAsDouble(), c.get("Kind").getAsString());
                }
            }
        }
        return account;
    }

    private static void move(Account account, Period period, LocalDate openingDate, LocalDate date, double amount, String kind) {
        if (openingDate != null && !date.isAfter(openingDate)) {
            return;
        }
        if (period.before(date)) {
            account.previous += kind.equals("BILLING") ? amount : -amount;
        } else if (period.contains(date)) {
            if (kind.equals("BILLING")) {
                account.billing += amount;
            } else if (kind.equals("COLLECTION")) {
                account.collection += amount;
            } else {
                account.drcr += amount;
            }
        }
    }

    private static void incentives(BackEndServer server, Set<Long> dealers, Period period, JsonObject row) {
        long tractors = 0, incentive = 0, exchange = 0;
        for (JsonObject i : records(server, "incentives", dealers, period)) {
            tractors += i.get("Tractors").getAsLong();
            incentive += i.get("Incentive").getAsLong();
            exchange += i.get("ExchangePayout").getAsLong();
        }
        row.addProperty("Incentive_per_tractor", tractors == 0 ? 0 : Math.round((double) incentive / tractors));
        row.addProperty("Total_Tractor_Incentive", incentive);
        row.addProperty("Total_Exchange_Payouts", exchange);
    }

    private static void parts(BackEndServer server, Set<Long> dealers, Period period, JsonObject row) {
        double[] spares = billingAndRetail(server, "spareSales", "Amount", dealers, period);
        row.addProperty("Spares_Billing", round(spares[0]));
        row.addProperty("Spares_Retail", round(spares[1]));
        double[] accessories = billingAndRetail(server, "accessorySales", "Amount", dealers, period);
        row.addProperty("Accessories_Billing", round(accessories[0]));
        row.addProperty("Accessories_Retail", round(accessories[1]));
        double[] implementsSold = billingAndRetail(server, "implementSales", "Amount", dealers, period);
        row.addProperty("Implements_Billing", Math.round(implementsSold[0]));
        row.addProperty("Implements_Retail", Math.round(implementsSold[1]));
        double[] litres = billingAndRetail(server, "xmOilSales", "Litres", dealers, period);
        double[] amounts = billingAndRetail(server, "xmOilSales", "Amount", dealers, period);
        row.addProperty("XM_Oil_Billing", round(litres[0]));
        row.addProperty("XM_Oil_Retail", round(litres[1]));
        row.addProperty("XM_Oil_Retail_Amount", round(amounts[1]));
    }

    /** The sums of a field over a sales table's BILLING and RETAIL records. */
    private static double[] billingAndRetail(BackEndServer server, String table, String field, Set<Long> dealers, Period period) {
        double[] sums = new double[2];
        for (JsonObject sale : records(server, table, dealers, period)) {
            sums[sale.get("Kind").getAsString().equals("BILLING") ? 0 : 1] += sale.get(field).getAsDouble();
        }
        return sums;
    }

    private static void jobCards(BackEndServer server, Set<Long> dealers, Period period, JsonObject row) {
        long under = 0, post = 0, general = 0, accidental = 0;
        for (JsonObject card : records(server, "jobCards", dealers, period)) {
            if (card.get("Warranty").getAsString().equals("UNDER")) {
                under++;
            } else {
                post++;
            }
            String category = card.get("Category").getAsString();
            if (category.equals("GENERAL")) {
                general++;
            } else if (category.equals("ACCIDENTAL")) {
                accidental++;
            }
        }
        row.addProperty("JobCard_UnderWarranty", under);
        row.addProperty("JobCard_PostWarranty", post);
        row.addProperty("JobCard_General", general);
        row.addProperty("Jobcard_Accidental", accidental);
    }

    private static void enquiries(BackEndServer server, Set<Long> dealers, Period period, JsonObject row) {
        String[] statuses = {"HOT", "WARM", "COLD"};
        String[] sources = {"SALES_MANAGER", "SALESMAN", "RCNM"};
        String[] prefixes = {"Mgr_", "Salesman_", "RCNM_"};
        long[] byStatus = new long[3];
        long[][] bySource = new long[3][3];
        long closed = 0, total = 0;
        for (JsonObject enquiry : records(server, "enquiries", dealers, period)) {
            total++;
            String status = enquiry.get("Status").getAsString();
            String source = enquiry.get("Source").getAsString();
            if (status.equals("CLOSED")) {
                closed++;
            }
            for (int s = 0; s < statuses.length; s++) {
                if (status.equals(statuses[s])) {
                    byStatus[s]++;
                    for (int p = 0; p < sources.length; p++) {
                        if (source.equals(sources[p])) {
                            bySource[p][s]++;
                        }
                    }
                }
            }
        }
        row.addProperty("Enquiry_Hot", byStatus[0]);
        row.addProperty("Enquiry_Warm", byStatus[1]);
        row.addProperty("Enquiry_Cold", byStatus[2]);
        row.addProperty("Enquiry_Closed", closed);
        row.addProperty("Enquiry_Total", total);
        for (int p = 0; p < prefixes.length; p++) {
            row.addProperty(prefixes[p] + "Hot", bySource[p][0]);
            row.addProperty(prefixes[p] + "Warm", bySource[p][1]);
            row.addProperty(prefixes[p] + "Cold", bySource[p][2]);
        }
    }

    /** Tractors sold on credit that still have a balance due at the period's end, and that balance. */
    private static void marketRecovery(BackEndServer server, Set<Long> dealers, Period period, JsonObject row) {
        long tractors = 0;
        double due = 0;
        for (JsonObject sale : records(server, "marketRecovery", dealers, null)) {
            double balance = sale.get("Amount").getAsDouble() - sale.get("Received").getAsDouble();
            if (period.upToEnd(date(sale)) && balance > 0) {
                tractors++;
                due += balance;
            }
        }
        row.addProperty("Mrkt_Inventory_Advance", tractors);
        row.addProperty("Mrkt_Inventory_Bal_Payment", round(due));
    }

    /** Each dealer's latest stock count up to the period's end. */
    private static void inventory(BackEndServer server, Set<Long> dealers, Period period, JsonObject row) {
        long tractors = 0;
        double accessories = 0, implementsStock = 0, spares = 0, xmOil = 0;
        for (long dealer : dealers) {
            JsonObject latest = null;
            for (JsonObject count : records(server, "inventory", Set.of(dealer), null)) {
                if (period.upToEnd(date(count)) && (latest == null || date(count).isAfter(date(latest)))) {
                    latest = count;
                }
            }
            if (latest != null) {
                tractors += latest.get("Tractors").getAsLong();
                accessories += latest.get("Accessories").getAsDouble();
                implementsStock += latest.get("Implements").getAsDouble();
                spares += latest.get("Spares").getAsDouble();
                xmOil += latest.get("XmOil").getAsDouble();
            }
        }
        row.addProperty("Tractor_Inventory", tractors);
        row.addProperty("Accessories_Inventory", round(accessories));
        row.addProperty("Implements_Inventory", Math.round(implementsStock));
        row.addProperty("Spares_Inventory", round(spares));
        row.addProperty("Inventory_XM_Oil", round(xmOil));
    }

    private static void targets(BackEndServer server, Set<Long> dealers, Period period, JsonObject row) {
        String[] fields = {"TractorBilling", "TractorRetail", "SparesBilling", "SparesRetail", "XmOilBilling", "XmOilRetail",
                "AccessoriesBilling", "AccessoriesRetail", "ImplementsBilling", "ImplementsRetail", "HotEnquiries",
                "JobCardsUnderWarranty", "JobCardsPostWarranty"};
        double[] sums = new double[fields.length];
        for (JsonObject target : records(server, "targets", dealers, null)) {
            if (period.touches(YearMonth.parse(target.get("Month").getAsString()))) {
                for (int i = 0; i < fields.length; i++) {
                    sums[i] += target.get(fields[i]).getAsDouble();
                }
            }
        }
        row.addProperty("Tractor_Billing_Target", Math.round(sums[0]));
        row.addProperty("Tractor_Retail_Target", Math.round(sums[1]));
        row.addProperty("Spare_Billing_Target", round(sums[2]));
        row.addProperty("Spare_Retail_Target", round(sums[3]));
        row.addProperty("XM_Billing_Target", round(sums[4]));
        row.addProperty("XM_Retail_Target", round(sums[5]));
        row.addProperty("Acc_Billing_Target", round(sums[6]));
        row.addProperty("Acc_Retail_Target", round(sums[7]));
        row.addProperty("Implements_Billing_Target", Math.round(sums[8]));
        row.addProperty("Implements_Retail_Target", Math.round(sums[9]));
        row.addProperty("EQ_Target", Math.round(sums[10]));
        row.addProperty("JCUW_Target", Math.round(sums[11]));
        row.addProperty("JCPW_Target", Math.round(sums[12]));
    }

    /** The records of a table that belong to the dealers and, when a period is given, fall in it. */
    private static List<JsonObject> records(BackEndServer server, String table, Set<Long> dealers, Period period) {
        List<JsonObject> found = new ArrayList<>();
        JsonArray rows = server.table(table);
        if (rows == null) {
            return found;
        }
        for (JsonElement e : rows) {
            JsonObject record = e.getAsJsonObject();
            if (dealers.contains(record.get("DealerId").getAsLong()) && (period == null || period.contains(date(record)))) {
                found.add(record);
            }
        }
        return found;
    }

    private static boolean dealerExists(BackEndServer server, long id) {
        for (JsonElement e : server.table("dealers")) {
            if (e.getAsJsonObject().get("DealerId").getAsLong() == id) {
                return true;
            }
        }
        return false;
    }

    private static LocalDate date(JsonObject record) {
        return LocalDate.parse(record.get("Date").getAsString(), SERVER_DATE);
    }

    /** A request date: yyyy-MM-dd (what the app sends), also dd-MM-yyyy or with a time after it; null when empty. */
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

    private static long number(JsonObject request, String key) {
        String value = text(request, key).trim();
        try {
            return value.isEmpty() ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An amount to two decimals, written plainly (a double of ten million or more would be written 1.0E7). */
    private static BigDecimal round(double value) {
        BigDecimal cents = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
        BigDecimal stripped = cents.stripTrailingZeros();
        return stripped.scale() < 1 ? cents.setScale(1) : stripped;
    }
}
