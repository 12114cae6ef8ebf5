// Part of the back-end stand-in (see BackEndServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dealer ledger and sales agreements (data-ledger.json).
 * Ledger: "ledgerEntries" (a dealer's account "T" tractors or "S" spares, dated debits and credits) and the account
 * types of the filter ("ledgerAccountTypes", code ALL for every account). For StartDate..EndDate a dealer's opening
 * balance is the net (debit - credit) of its entries before StartDate, its debits and credits those within, its total
 * the closing balance, and SWSpares its spares account's closing balance; a negative balance is a credit one.
 * Agreements: "salesAgreements" of the dealers under the employee (DealerID), pending ("P") while not delivered by
 * EndDate and then shown when agreed by EndDate, delivered ("D") when delivered within StartDate..EndDate, with the
 * invoice lines of those agreements ("agreementInvoices").
 */
final class LedgerAgreementsHandlers {

    static final String FILES = "LEDGER_FILES";

    private LedgerAgreementsHandlers() {
    }

    static void register(BackEndServer server) {
        server.register("GET_DEALER_LEDGER_FILTER_URL", request -> BackEndServer.success(accountTypes(server)));
        server.register("GET_DEALER_LEDGER_RECORDS_URL", request -> records(server, request));
        server.register("GET_DEALER_LEDGER_DETAILS_URL", request -> details(server, request));
        server.register("AGREEMENT_URL", request -> agreements(server, request));
        server.registerFile(FILES, name -> excel(server, name));
    }

    private static JsonObject accountTypes(BackEndServer server) {
        JsonObject data = new JsonObject();
        data.add("AccountType", server.table("ledgerAccountTypes"));
        return data;
    }

    private static LocalDate date(JsonObject request, String key) {
        String value = request.has(key) ? request.get(key).getAsString().trim() : "";
        return value.isEmpty() ? null : LocalDate.parse(value.length() > 10 ? value.substring(0, 10) : value);
    }

    /** The entries of the dealer in the filter's account dated up to the end date. */
    private static List<JsonObject> entries(BackEndServer server, long dealerId, String account, LocalDate end) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.table("ledgerEntries")) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.get("DealerId").getAsLong() == dealerId
                    && (account.isEmpty() || account.equals("ALL") || entry.get("Account").getAsString().equals(account))
                    && !LocalDate.parse(entry.get("DocDate").getAsString()).isAfter(end)) {
                out.add(entry);
            }
        }
        out.sort((a, b) -> a.get("DocDate").getAsString().compareTo(b.get("DocDate").getAsString()));
        return out;
    }

    /** [opening, debit, credit, closing, spares closing] of a dealer's entries (all accounts for the spares one). */
    private static double[] sums(BackEndServer server, long dealerId, String account, LocalDate start, LocalDate end) {
        double[] sums = new double[5];
        for (JsonObject entry : entries(server, dealerId, account, end)) {
            double debit = entry.get("Debit").getAsDouble();
            double credit = entry.get("Credit").getAsDouble();
            if (LocalDate.parse(entry.get("DocDate").getAsString()).isBefore(start)) {
                sums[0] += debit - credit;
            } else {
                sums[1] += debit;
                sums[2] += credit;
            }
        }
        sums[3] = sums[0] + sums[1] - sums[2];
        for (JsonObject entry : entries(server, dealerId, "S", end)) {
            sums[4] += entry.get("Debit").getAsDouble() - entry.get("Credit").getAsDouble();
        }
        return sums;
    }

    private static void putSums(JsonObject out, double[] sums, String debit, String credit) {
        out.addProperty("OpeningBalance", sums[0]);
        out.addProperty(debit, sums[1]);
        out.addProperty(credit, sums[2]);
        out.addProperty("TotalAmount", sums[3]);
        out.addProperty("SWSpares", sums[4]);
    }

    private static String filter(JsonObject request) {
        return request.has("FilterBy") ? request.get("FilterBy").getAsString() : "";
    }

    /** One record a dealer (those in DealerId, "101,102"; none: every dealer) that has entries in the account. */
    private static JsonObject records(BackEndServer server, JsonObject request) {
        LocalDate start = date(request, "StartDate");
        LocalDate end = date(request, "EndDate");
        if (start == null || end == null || start.isAfter(end)) {
            return BackEndServer.failure("Choose a start month up to the end month");
        }
        String ids = request.has("DealerId") ? request.get("DealerId").getAsString().trim() : "";
        List<String> chosen = Arrays.asList(ids.split("\\s*,\\s*"));
        double[] totals = new double[5];
        JsonArray list = new JsonArray();
        for (JsonElement e : server.table("dealers")) {
            JsonObject dealer = e.getAsJsonObject();
            long id = dealer.get("DealerId").getAsLong();
            if (!ids.isEmpty() && !chosen.contains(String.valueOf(id)) || entries(server, id, filter(request), end).isEmpty()) {
                continue;
            }
            double[] sums = sums(server, id, filter(request), start, end);
            JsonObject row = new JsonObject();
            row.addProperty("DealerId", id);
            row.add("DealershipName", dealer.get("DealershipName"));
            row.add("Dealercode", dealer.get("DealerCode"));
            row.add("Dealeraddress", dealer.get("DealerAddress"));
            putSums(row, sums, "TotalDebit", "TotalCredit");
            list.add(row);
            for (int i = 0; i < totals.length; i++) {
                totals[i] += sums[i];
            }
        }
        JsonObject data = new JsonObject();
        putSums(data, totals, "DebitAmount", "CreditAmount");
        data.add("DealerLedgerModel", list);
        return BackEndServer.success(data);
    }

    /** A dealer's entries within the dates with its sums; IsExportExcel keeps the request and answers the file's URL. */
    private static JsonObject details(BackEndServer server, JsonObject request) {
        LocalDate start = date(request, "StartDate");
        LocalDate end = date(request, "EndDate");
        if (start == null || end == null || !request.has("DealerId")) {
            return BackEndServer.failure("Dealer and dates are required");
        }
        JsonObject data = new JsonObject();
        if (request.has("IsExportExcel") && request.get("IsExportExcel").getAsBoolean()) {
            JsonArray exports = server.table("ledgerExports");
            exports.add(request);
            data.addProperty("ExcelPath", "http://127.0.0.1:" + BackEndServer.PORT + "/" + FILES + "/DealerLedger-" + exports.size() + ".xls");
            return BackEndServer.success(data);
        }
        long dealerId = request.get("DealerId").getAsLong();
        putSums(data, sums(server, dealerId, filter(request), start, end), "DebitAmount", "CreditAmount");
        data.add("DealerLedgerModel", detailRows(server, dealerId, filter(request), start, end));
        return BackEndServer.success(data);
    }

    private static JsonArray detailRows(BackEndServer server, long dealerId, String account, LocalDate start, LocalDate end) {
        JsonArray rows = new JsonArray();
        for (JsonObject entry : entries(server, dealerId, account, end)) {
            if (LocalDate.parse(entry.get("DocDate").getAsString()).isBefore(start)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("Trans", entry.get("Trans"));
            row.add("docDesc", entry.get("DocDesc"));
            row.add("docDate", entry.get("DocDate"));
            row.add("docText", entry.get("DocText"));
            row.add("claimNo", entry.get("ClaimNo"));
            row.add("docNo", entry.get("DocNo"));
            row.add("Debit", entry.get("Debit"));
            row.add("Credit", entry.get("Credit"));
            rows.add(row);
        }
        return rows;
    }

    /** LEDGER_FILES/DealerLedger-{n}.xls: the entries of the n-th export request as an Excel 2003 XML spreadsheet. */
    private static byte[] excel(BackEndServer server, String name) {
        JsonArray exports = server.table("ledgerExports");
        if (!name.startsWith("DealerLedger-") || !name.endsWith(".xls")) {
            return null;
        }
        int n = Integer.parseInt(name.substring("DealerLedger-".length(), name.length() - 4));
        if (n < 1 || n > exports.size()) {
            return null;
        }
        JsonObject request = exports.get(n - 1).getAsJsonObject();
        return BackEndServer.excel("Dealer ledger", new String[]{"docDate", "Trans", "docNo", "docDesc", "docText", "claimNo", "Debit", "Credit"},
                detailRows(server, request.get("DealerId").getAsLong(), filter(request), date(request, "StartDate"), date(request, "EndDate")));
    }

    /** The agreements of the dealers under the employee in DealerID (or of that dealer), as TblAgreement keeps them. */
    private static JsonObject agreements(BackEndServer server, JsonObject request) {
        String id = request.has("DealerID") ? request.get("DealerID").getAsString().trim() : "";
        JsonObject user = id.matches("\\d+") ? server.employee(Long.parseLong(id)) : null;
        LocalDate start = date(request, "StartDate");
        LocalDate end = date(request, "EndDate");
        JsonArray list = new JsonArray();
        JsonArray invoices = new JsonArray();
        for (JsonElement e : server.table("salesAgreements")) {
            JsonObject agreement = e.getAsJsonObject();
            JsonObject dealer = null;
            for (JsonElement d : server.table("dealers")) {
                if (d.getAsJsonObject().get("DealerId").getAsLong() == agreement.get("DealerId").getAsLong()) {
                    dealer = d.getAsJsonObject();
                }
            }
            if (user == null ? !id.equals(agreement.get("DealerId").getAsString()) : !server.isUnder(dealer, user)) {
                continue;
            }
            String delivered = agreement.get("DateDelieverd").getAsString();
            LocalDate deliveredOn = delivered.isEmpty() ? null : LocalDate.parse(delivered.substring(0, 10));
            boolean isDelivered = deliveredOn != null && (end == null || !deliveredOn.isAfter(end));
            LocalDate shownBy = isDelivered ? deliveredOn : LocalDate.parse(agreement.get("SalesTermDate").getAsString());
            if (isDelivered && start != null && shownBy.isBefore(start) || end != null && shownBy.isAfter(end)) {
                continue;
            }
            JsonObject row = agreement.deepCopy();
            row.addProperty("AgreementType", isDelivered ? "D" : "P");
            if (!isDelivered) {
                row.addProperty("DateDelieverd", "");
            }
            for (String key : BackEndServer.HIERARCHY) {
                String dealerKey = key.replace("ID", "Id");
                row.add(dealerKey, dealer.get(dealerKey));
            }
            list.add(row);
            for (JsonElement i : server.table("agreementInvoices")) {
                if (i.getAsJsonObject().get("AgreementId").getAsLong() == agreement.get("AgreementId").getAsLong()) {
                    invoices.add(i);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("SalesAgreementList", list);
        data.add("InvoiceList", invoices);
        return BackEndServer.success(data);
    }
}
