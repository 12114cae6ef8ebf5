// Part of the back-end stand-in (see BackEndServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Depot claims (data-depotclaims.json, "depotClaims"): the claims under the user (found by the mobile number the app
 * sends as "contact") split by status, one claim's detail (info, parts, labour, approvals), approving or rejecting a
 * claim, and each claim's PDF under DEPOT_FILES/. A claim's total is its parts' quantity times price plus its labour's
 * quantity times base price.
 */
final class DepotClaimsHandlers {

    static final String FILES = "DEPOT_FILES";

    private DepotClaimsHandlers() {
    }

    static void register(BackEndServer server) {
        server.register("DEPOT_CLAIMS_LIST_URL", request -> list(server, request));
        server.register("DEPOT_CLAIMS_DETAIL_URL", request -> detail(server, request));
        server.register("DEPOT_ACCEPT_REJECT_CLAIM_URL", request -> acceptReject(server, request));
        server.registerFile(FILES, name -> pdf(server, name));
    }

    private static JsonObject list(BackEndServer server, JsonObject request) {
        JsonObject user = null;
        for (JsonElement e : server.table("employees")) {
            if (request.has("contact") && e.getAsJsonObject().get("PhoneNumber").getAsString().equals(request.get("contact").getAsString())) {
                user = e.getAsJsonObject();
            }
        }
        if (user == null) {
            return BackEndServer.failure("Unknown user");
        }
        JsonObject data = new JsonObject();
        JsonArray pending = new JsonArray();
        JsonArray approved = new JsonArray();
        JsonArray rejected = new JsonArray();
        for (JsonElement e : server.table("depotClaims")) {
            JsonObject claim = e.getAsJsonObject();
            if (!server.isUnder(claim, user)) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String key : new String[]{"claim_id", "claim_number", "claim_date", "claim_type", "model_name", "depot_code",
                    "location", "chassis_number", "status", "remarks"}) {
                if (claim.has(key)) {
                    row.add(key, claim.get(key));
                }
            }
            row.addProperty("total_amount", String.valueOf(total(claim)));
            row.addProperty("PDIPdf", pdfUrl(claim));
            String status = claim.get("status").getAsString();
            (status.equals("approved") ? approved : status.equals("rejected") ? rejected : pending).add(row);
        }
        data.add("pendingClaims", pending);
        data.add("approvedClaims", approved);
        data.add("rejectedClaims", rejected);
        return BackEndServer.success(data);
    }

    private static String pdfUrl(JsonObject claim) {
        return "http://127.0.0.1:" + BackEndServer.PORT + "/depot/" + FILES + "/claim_" + claim.get("claim_number").getAsString() + ".pdf";
    }

    private static JsonObject claim(BackEndServer server, String number) {
        for (JsonElement e : server.table("depotClaims")) {
            if (e.getAsJsonObject().get("claim_number").getAsString().equals(number)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    /** The claim of the sent claim_number and chassis_number: its info, priced parts and labour lines, and approvals. */
    private static JsonObject detail(BackEndServer server, JsonObject request) {
        JsonObject claim = request.has("claim_number") ? claim(server, request.get("claim_number").getAsString()) : null;
        if (claim == null || !claim.get("chassis_number").getAsString().equals(text(request, "chassis_number"))) {
            return BackEndServer.failure("No such claim");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"claim_id", "claim_number", "claim_date", "claim_type", "model_name", "depot_code", "location",
                "chassis_number", "engine_number", "type_of_failure", "pdi_date", "repaired_date", "status", "approval_date"}) {
            if (claim.has(key)) {
                data.add(key, claim.get(key));
            }
        }
        data.addProperty("total_price", String.valueOf(total(claim)));
        data.addProperty("PDIPdf", pdfUrl(claim));
        data.add("claim_files", new JsonArray());
        JsonArray parts = new JsonArray();
        for (JsonElement e : claim.getAsJsonArray("parts")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            long price = p.remove("price").getAsLong();
            p.addProperty("part_price", String.valueOf(price));
            p.addProperty("total_price", String.valueOf(price * p.get("quantity").getAsLong()));
            parts.add(p);
        }
        data.add("part_details", parts);
        JsonArray labour = new JsonArray();
        for (JsonElement e : claim.getAsJsonArray("labour")) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            l.addProperty("quantity", l.get("quantity").getAsString());
            l.addProperty("base_price", l.get("base_price").getAsString());
            l.addProperty("total_price", String.valueOf(l.get("quantity").getAsLong() * l.get("base_price").getAsLong()));
            labour.add(l);
        }
        data.add("oil_labour_charges", labour);
        JsonObject ccm = new JsonObject();
        JsonObject manager = claim.has("CCMID") ? server.employee(claim.get("CCMID").getAsLong()) : null;
        ccm.addProperty("ccm_name", manager == null ? null : manager.get("Name").getAsString());
        ccm.addProperty("ccm_status", text(claim, "status"));
        ccm.addProperty("ccm_approval_date", text(claim, "approval_date"));
        ccm.addProperty("ccm_remarks", text(claim, "remarks"));
        data.add("ccmApprovalDetails", ccm);
        data.add("logisticsApprovalDetails", approval(claim, "logistics"));
        data.add("hoApprovalDetails", approval(claim, "ho"));
        return BackEndServer.success(data);
    }

    /** The logistics or HO decision on a claim, if one was made ({"name", "status", "date", "remarks"}); else status NA. */
    private static JsonObject approval(JsonObject claim, String by) {
        JsonObject decision = claim.has(by) ? claim.getAsJsonObject(by) : new JsonObject();
        JsonObject o = new JsonObject();
        o.addProperty(by + "_name", text(decision, "name"));
        o.addProperty(by + "_status", decision.has("status") ? decision.get("status").getAsString() : "NA");
        o.addProperty(by + "_approval_date", text(decision, "date"));
        o.addProperty(by + "_remarks", text(decision, "remarks"));
        return o;
    }

    /** claim_NUMBER.pdf: a one-page PDF of the claim, its lines, total and status. */
    private static byte[] pdf(BackEndServer server, String name) {
        JsonObject claim = name.startsWith("claim_") && name.endsWith(".pdf") ? claim(server, name.substring(6, name.length() - 4)) : null;
        if (claim == null) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        lines.add("Beltatix depot claim " + claim.get("claim_number").getAsString() + " - " + claim.get("depot_code").getAsString()
                + " " + claim.get("location").getAsString() + " - " + claim.get("status").getAsString());
        for (JsonElement e : claim.getAsJsonArray("parts")) {
            JsonObject p = e.getAsJsonObject();
            lines.add("Part " + p.get("part_number").getAsString() + " x" + p.get("quantity").getAsString());
        }
        for (JsonElement e : claim.getAsJsonArray("labour")) {
            lines.add("Labour " + e.getAsJsonObject().get("labour_code").getAsString());
        }
        lines.add("Total: " + total(claim));
        return BackEndServer.pdf(lines.toArray(new String[0]));
    }

    static long total(JsonObject claim) {
        long sum = 0;
        for (JsonElement e : claim.getAsJsonArray("parts")) {
            sum += e.getAsJsonObject().get("quantity").getAsLong() * e.getAsJsonObject().get("price").getAsLong();
        }
        for (JsonElement e : claim.getAsJsonArray("labour")) {
            sum += e.getAsJsonObject().get("quantity").getAsLong() * e.getAsJsonObject().get("base_price").getAsLong();
        }
        return sum;
    }

    /** Sets a pending claim's status ("approved"/"rejected") with its remarks and date; empty remarks are refused. */
    private static JsonObject acceptReject(BackEndServer server, JsonObject request) {
        String status = request.has("status") ? request.get("status").getAsString() : "";
        String remarks = request.has("remarks") ? request.get("remarks").getAsString().trim() : "";
        if (!status.equals("approved") && !status.equals("rejected") || remarks.isEmpty()) {
            return BackEndServer.failure("Status and remarks are required");
        }
        for (JsonElement e : server.table("depotClaims")) {
            JsonObject claim = e.getAsJsonObject();
            if (request.has("claim_id") && claim.get("claim_id").getAsString().equals(request.get("claim_id").getAsString())) {
                if (!claim.get("status").getAsString().equals("pending")) {
                    return BackEndServer.failure("Claim is not pending");
                }
                claim.addProperty("status", status);
                claim.addProperty("remarks", remarks);
                if (request.has("approval_date")) {
                    claim.add("approval_date", request.get("approval_date"));
                }
                JsonObject answer = BackEndServer.success(new JsonObject());
                answer.addProperty("Message", "Claim " + status);
                return answer;
            }
        }
        return BackEndServer.failure("No such claim");
    }
}
