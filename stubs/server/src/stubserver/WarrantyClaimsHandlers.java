// Part of the back-end stand-in (see BackEndServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * Warranty claims (data-warrantyclaims.json, "warrantyClaims"): the claims list with its parts and labour, approving
 * or rejecting a pending claim, the warranty claims report (claim- or part-wise, its Excel file and e-mail) and the
 * files the app downloads from WARRANTY_FILES/ (signed claim PDFs, report Excel files, claim photos).
 * A claim's amount is its parts plus its labour; the report's total adds 18% GST to that taxable amount.
 */
final class WarrantyClaimsHandlers {

    static final String FILES = "WARRANTY_FILES";
    private static final DateTimeFormatter LOCAL_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final double GST = 0.18;
    /** A 1x1 PNG: the claim photos the dealer uploaded. */
    private static final byte[] PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private WarrantyClaimsHandlers() {
    }

    static void register(BackEndServer server) {
        server.register("CLAIM_ALLCLAIMMGMT_URL", request -> allClaims(server, request));
        server.register("ACCEPT_REJECT_CLAIM_URL", request -> acceptReject(server, request));
        server.register("WARRANTY_CLAIMS_REPORT_LIST_URL", request -> report(server, request));
        server.registerFile(FILES, name -> file(server, name));
    }

    /**
     * The claims of the requesting user's dealers dated within StartDate..EndDate (an empty bound is open), with their
     * parts and labour lines.
     */
    private static JsonObject allClaims(BackEndServer server, JsonObject request) {
        JsonArray claims = new JsonArray();
        JsonArray parts = new JsonArray();
        JsonArray labour = new JsonArray();
        for (JsonObject claim : claims(server, date(text(request, "StartDate")), date(text(request, "EndDate")))) {
            if (!server.isUnder(dealer(server, claim), server.user)) {
                continue;
            }
            claims.add(claimRow(server, claim));
            long id = claim.get("ClaimId").getAsLong();
            for (JsonElement e : claim.getAsJsonArray("Parts")) {
                JsonObject part = e.getAsJsonObject().deepCopy();
                part.addProperty("ClaimId", id);
                parts.add(part);
            }
            for (JsonElement e : claim.getAsJsonArray("Labour")) {
                JsonObject line = e.getAsJsonObject().deepCopy();
                line.addProperty("ClaimId", id);
                line.addProperty("JobCardNo", claim.get("JobCardNo").getAsString());
                labour.add(line);
            }
        }
        JsonObject out = new JsonObject();
        out.add("AllClaims", claims);
        out.add("ClaimParts", parts);
        out.add("ClaimLabourList", labour);
        return BackEndServer.success(out);
    }

    /**
     * Status 02 approves, 03 rejects a pending claim of the requesting user's dealers with the remarks (Description),
     * recording him as the one who decided; Data 1 when done, 0 when not.
     */
    private static JsonObject acceptReject(BackEndServer server, JsonObject request) {
        JsonObject claim = claim(server, text(request, "ClaimID"));
        if (claim == null || !server.isUnder(dealer(server, claim), server.user)) {
            return BackEndServer.failure("No such claim: " + text(request, "ClaimID"));
        }
        String status = text(request, "Status");
        String remarks = text(request, "Description").trim();
        JsonObject out = BackEndServer.success(new JsonPrimitive(0));
        if (!claim.get("ClaimStatus").getAsString().equals("Pending") || remarks.isEmpty()
                || !(status.equals("02") || status.equals("03"))) {
            return out;
        }
        claim.addProperty("ClaimStatus", status.equals("02") ? "Approved" : "Rejected");
        JsonObject decision = new JsonObject();
        decision.addProperty("EmpId", server.user.get("EmpID").getAsLong());
        decision.addProperty("Remarks", remarks);
        decision.addProperty("Date", LocalDateTime.now().withNano(0).toString());
        claim.add("Decision", decision);
        out.addProperty("Data", 1);
        return out;
    }

    /**
     * The report rows (type "claim": one a claim; "part": one a part line) of the dealers in DealerIdList (none: all)
     * dated within StartDate..EndDate; IsExportExcel keeps the request and answers the Excel file's path,
     * IsEmailSend keeps the mail.
     */
    private static JsonObject report(BackEndServer server, JsonObject request) {
        JsonArray rows = reportRows(server, request);
        JsonObject out = new JsonObject();
        if (request.has("IsExportExcel") && request.get("IsExportExcel").getAsBoolean()) {
            JsonArray exports = server.table("warrantyReportExports");
            exports.add(request);
            out.addProperty("ExcelPath", FILES + "/WarrantyClaimsReport-" + exports.size() + ".xls");
        } else if (request.has("IsEmailSend") && request.get("IsEmailSend").getAsBoolean()) {
            server.table("warrantyReportMails").add(request);
            out.addProperty("Rows", rows.size());
        } else {
            out.add("Records", rows);
        }
        return BackEndServer.success(out);
    }

    private static JsonArray reportRows(BackEndServer server, JsonObject request) {
        JsonArray dealerIds = request.has("DealerIdList") ? request.getAsJsonArray("DealerIdList") : new JsonArray();
        boolean partWise = "part".equals(text(request, "type"));
        JsonArray rows = new JsonArray();
        for (JsonObject claim : claims(server, date(text(request, "StartDate")), date(text(request, "EndDate")))) {
            JsonObject dealer = dealer(server, claim);
            boolean chosen = dealerIds.size() == 0;
            for (JsonElement id : dealerIds) {
                chosen |= id.getAsString().equals(claim.get("DealerId").getAsString());
            }
            if (!chosen) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("dealer_code", dealer.get("DealerCode").getAsString());
            row.addProperty("location", dealer.get("DealerAddress").getAsString());
            row.addProperty("claim_no", claim.get("ClaimNo").getAsString());
            row.addProperty("claim_date", localDate(claim.get("ClaimDate").getAsString()));
            row.addProperty("hours", claim.get("Hours").getAsInt());
            row.addProperty("model", modelName(server, claim));
            row.addProperty("application", claim.get("Application").getAsString());
            row.addProperty("complaint_date", localDate(claim.get("ComplaintDate").getAsString()));
            row.addProperty("complaint_code", claim.get("ComplaintCode").getAsString());
            row.addProperty("tax_invoice_no", claim.get("TaxInvoiceNo").getAsString());
            row.addProperty("claim_status", claim.get("ClaimStatus").getAsString());
            if (partWise) {
                for (JsonElement e : claim.getAsJsonArray("Parts")) {
                    JsonObject part = e.getAsJsonObject();
                    JsonObject partRow = row.deepCopy();
                    partRow.addProperty("part_no", part.get("PartNumber").getAsString());
                    partRow.addProperty("part_description", part.get("Description").getAsString());
                    partRow.addProperty("quantity", part.get("Quantity").getAsInt());
                    amounts(partRow, part.get("Amount").getAsDouble());
                    rows.add(partRow);
                }
            } else {
                row.addProperty("part_no", "");
                row.addProperty("part_description", "");
                row.addProperty("quantity", 0);
                amounts(row, amount(claim));
                rows.add(row);
            }
        }
        return rows;
    }

    private static void amounts(JsonObject row, double taxable) {
        row.addProperty("taxable_amount", String.format(Locale.US, "%.2f", taxable));
        row.addProperty("total_amount", String.format(Locale.US, "%.2f", taxable * (1 + GST)));
    }

    /** A claim as the app's claims list reads it (ClaimMgmtFragment.saveData). */
    private static JsonObject claimRow(BackEndServer server, JsonObject claim) {
        JsonObject dealer = dealer(server, claim);
        JsonObject row = new JsonObject();
        for (String key : new String[]{"ClaimId", "ClaimNo", "ClaimDate", "TaxInvoiceNo", "TaxInvoiceDate", "NewTaxInvoiceNo",
                "NewTaxInvoiceDate", "TypeOfFailure", "TractorSNO", "EngineSrNo", "InvoiceDate", "InvoiceNo", "CustomerName",
                "AWDDDate", "Hours", "Operation_Failure", "JobCardNo", "ComplaintDate", "RepairDate", "CustomerComplaint",
                "DealerObservation", "SpecialComments", "ClaimStatus", "LRNo", "LRDate", "TransporterName", "NoOfCases",
                "MaterialReceiptDate", "CustomerPhoneNo", "DealerPhoneNo", "DealerId"}) {
            row.add(key, claim.get(key));
        }
        for (String key : new String[]{"VPId", "ZHId", "RHId", "SHId", "AMId", "TMId", "ZSMId", "SCCMId", "CCMId", "ServHId",
                "CCHId", "CEOId"}) {
            row.add(key, dealer.get(key));
        }
        row.addProperty("DealerName", dealer.get("DealershipName").getAsString());
        row.addProperty("DealerCode", dealer.get("DealerCode").getAsString());
        row.addProperty("DealerLocation", dealer.get("DealerAddress").getAsString());
        row.addProperty("AOName", name(server, dealer.get("CCMId").getAsLong()));
        row.addProperty("Model", modelName(server, claim));
        row.addProperty("isMachinery", claim.get("IsMachinery").getAsBoolean() ? "Y" : "N");
        row.addProperty("Amount", amount(claim));
        // the decision taken on the claim (approval or rejection), and the head office's approval
        decision(server, row, claim.getAsJsonObject("Decision"), "EmployeeName", "Description", "AcceptRejectDate");
        decision(server, row, null, "AOApprovalBy", "AOApprovalRemarks", "AOApprovedDate");
        decision(server, row, null, "AORejectedBy", "AORejectedRemarks", "AORejectedDate");
        decision(server, row, claim.getAsJsonObject("HOApproval"), "HOApprovalBy", "HOApprovalRemarks", "HOApprovedDate");
        decision(server, row, null, "HORejectedBy", "HORejectedRemarks", "HORejectedDate");
        row.addProperty("RejestionDescription", claim.get("ClaimStatus").getAsString().equals("Rejected")
                ? claim.getAsJsonObject("Decision").get("Remarks").getAsString() : "");
        String[] documents = {"TaxInvoice", "PartiallyRejected", "Rejected"};
        String[] keys = {"SignedInvoiceUrl", "SignedPartialUrl", "SignedRejectedUrl"};
        for (int i = 0; i < documents.length; i++) {
            boolean signed = false;
            for (JsonElement d : claim.getAsJsonArray("SignedDocuments")) {
                signed |= d.getAsString().equals(documents[i]);
            }
            row.addProperty(keys[i], signed ? FILES + "/" + claim.get("ClaimNo").getAsString() + "-" + documents[i] + ".pdf" : "");
        }
        JsonArray photos = new JsonArray();
        for (int i = 1; i <= claim.get("Photos").getAsInt(); i++) {
            photos.add("http://127.0.0.1:" + BackEndServer.PORT + "/api/" + FILES + "/"
                    + claim.get("ClaimNo").getAsString() + "-photo-" + i + ".png");
        }
        row.add("UploadedImages", photos);
        return row;
    }

    private static void decision(BackEndServer server, JsonObject row, JsonObject decision, String by, String remarks, String date) {
        row.addProperty(by, decision == null ? "" : name(server, decision.get("EmpId").getAsLong()));
        row.addProperty(remarks, decision == null ? "" : decision.get("Remarks").getAsString());
        row.addProperty(date, decision == null ? "" : decision.get("Date").getAsString());
    }

    /** WARRANTY_FILES/{claimNo}-{document}.pdf, WarrantyClaimsReport-{n}.xls, {claimNo}-photo-{n}.png */
    private static byte[] file(BackEndServer server, String name) {
        if (name.startsWith("WarrantyClaimsReport-") && name.endsWith(".xls")) {
            int n = Integer.parseInt(name.substring("WarrantyClaimsReport-".length(), name.length() - 4));
            JsonArray exports = server.table("warrantyReportExports");
            return n < 1 || n > exports.size() ? null : BackEndServer.excel("Warranty claims", new String[]{"dealer_code", "location",
                    "claim_no", "claim_date", "hours", "model", "application", "complaint_code", "complaint_date", "part_no",
                    "part_description", "quantity", "tax_invoice_no", "taxable_amount", "total_amount", "claim_status"},
                    reportRows(server, exports.get(n - 1).getAsJsonObject()));
        }
        int dash = name.indexOf('-');
        JsonObject claim = dash < 0 ? null : claimByNo(server, name.substring(0, dash));
        if (claim == null) {
            return null;
        }
        String rest = name.substring(dash + 1);
        if (rest.startsWith("photo-") && rest.endsWith(".png")) {
            int n = Integer.parseInt(rest.substring(6, rest.length() - 4));
            return n >= 1 && n <= claim.get("Photos").getAsInt() ? PHOTO : null;
        }
        for (JsonElement d : claim.getAsJsonArray("SignedDocuments")) {
            if (rest.equals(d.getAsString() + ".pdf")) {
                return pdf(server, claim, d.getAsString());
            }
        }
        return null;
    }

    /** A one-page PDF of the signed document: the claim, its dealer, its lines and total. */
    private static byte[] pdf(BackEndServer server, JsonObject claim, String document) {
        JsonObject dealer = dealer(server, claim);
        List<String> lines = new ArrayList<>(List.of("Beltatix warranty claim " + claim.get("ClaimNo").getAsString() + " - signed " + document,
                "Dealer: " + dealer.get("DealershipName").getAsString() + " (" + dealer.get("DealerCode").getAsString() + ")",
                "Claim date: " + localDate(claim.get("ClaimDate").getAsString()) + "  Status: " + claim.get("ClaimStatus").getAsString(),
                "Tax invoice: " + claim.get("TaxInvoiceNo").getAsString()));
        for (JsonElement e : claim.getAsJsonArray("Parts")) {
            JsonObject p = e.getAsJsonObject();
            lines.add(String.format(Locale.US, "Part %s %s x%d: %.2f", p.get("PartNumber").getAsString(),
                    p.get("Description").getAsString(), p.get("Quantity").getAsInt(), p.get("Amount").getAsDouble()));
        }
        for (JsonElement e : claim.getAsJsonArray("Labour")) {
            JsonObject l = e.getAsJsonObject();
            lines.add(String.format(Locale.US, "Labour %s: %.2f", l.get("LabourCode").getAsString(), l.get("LabourAmount").getAsDouble()));
        }
        lines.add(String.format(Locale.US, "Total: %.2f", amount(claim)));
        return BackEndServer.pdf(lines.toArray(new String[0]));
    }

    private static List<JsonObject> claims(BackEndServer server, LocalDate start, LocalDate end) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.table("warrantyClaims")) {
            LocalDate date = LocalDate.parse(e.getAsJsonObject().get("ClaimDate").getAsString());
            if ((start == null || !date.isBefore(start)) && (end == null || !date.isAfter(end))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static double amount(JsonObject claim) {
        double total = 0;
        for (JsonElement e : claim.getAsJsonArray("Parts")) {
            total += e.getAsJsonObject().get("Amount").getAsDouble();
        }
        for (JsonElement e : claim.getAsJsonArray("Labour")) {
            total += e.getAsJsonObject().get("LabourAmount").getAsDouble();
        }
        return total;
    }

    private static JsonObject claim(BackEndServer server, String id) {
        for (JsonElement e : server.table("warrantyClaims")) {
            if (e.getAsJsonObject().get("ClaimId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject claimByNo(BackEndServer server, String claimNo) {
        for (JsonElement e : server.table("warrantyClaims")) {
            if (e.getAsJsonObject().get("ClaimNo").getAsString().equals(claimNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject dealer(BackEndServer server, JsonObject record) {
        for (JsonElement e : server.table("dealers")) {
            if (e.getAsJsonObject().get("DealerId").getAsLong() == record.get("DealerId").getAsLong()) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("No dealer " + record.get("DealerId"));
    }

    private static String modelName(BackEndServer server, JsonObject claim) {
        for (JsonElement e : server.table("models")) {
            if (e.getAsJsonObject().get("ModelId").getAsLong() == claim.get("ModelId").getAsLong()) {
                return e.getAsJsonObject().get("ModelName").getAsString();
            }
        }
        return "";
    }

    private static String name(BackEndServer server, long employeeId) {
        JsonObject employee = server.employee(employeeId);
        return employee == null ? "" : employee.get("Name").getAsString();
    }

    private static String text(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : "";
    }

    private static LocalDate date(String text) {
        return text.trim().isEmpty() ? null : LocalDate.parse(text.trim().substring(0, Math.min(10, text.trim().length())));
    }

    private static String localDate(String serverDate) {
        return serverDate.isEmpty() ? "" : LocalDate.parse(serverDate).format(LOCAL_DATE);
    }
}
