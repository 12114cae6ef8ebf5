// Part of the back-end stand-in (see BackEndServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Depot claims (data-depotclaims.json, "depotClaims"): the claims under the user (found by the mobile number the app
 * sends as "contact") split by status, and approving or rejecting a claim. A claim's total is its parts' quantity times
 * price plus its labour's quantity times base price.
 */
final class DepotClaimsHandlers {

    private DepotClaimsHandlers() {
    }

    static void register(BackEndServer server) {
        server.register("DEPOT_CLAIMS_LIST_URL", request -> list(server, request));
        server.register("DEPOT_ACCEPT_REJECT_CLAIM_URL", request -> acceptReject(server, request));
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
            row.addProperty("PDIPdf", "http://127.0.0.1:8765/depot/DEPOT_FILES/claim_" + claim.get("claim_number").getAsString() + ".pdf");
            String status = claim.get("status").getAsString();
            (status.equals("approved") ? approved : status.equals("rejected") ? rejected : pending).add(row);
        }
        data.add("pendingClaims", pending);
        data.add("approvedClaims", approved);
        data.add("rejectedClaims", rejected);
        return BackEndServer.success(data);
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
