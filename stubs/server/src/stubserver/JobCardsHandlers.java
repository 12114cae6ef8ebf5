// Part of the back-end stand-in (see BackEndServer): job cards under and post warranty.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * The job cards (Warranty UNDER or POST) opened within the request's period (yyyy-MM-dd; an empty date
 * leaves that side open), against the dealer's targets of the months the period touches.
 * <ul>
 * <li>INTERMEDIATE_URL with material_code JCUW / JCPW (dispatched by PartsSalesHandlers): one row every
 * dealer: DealerID, Actual (the count), Target.</li>
 * <li>JOBCARDS_UNDER_WARRANTY_URL, JOBCARDS_POST_WARRANTY_URL: one group tagged with the request's
 * DurationType (FilterType) holding one row a dealer with job cards or a target: JobsCount, Paid (the
 * job cards' amounts), Target.</li>
 * </ul>
 * The request names no user (the app filters the rows by its own dealers), so every dealer is answered.
 */
final class JobCardsHandlers {

    private JobCardsHandlers() {
    }

    static void register(BackEndServer server) {
        server.register("JOBCARDS_UNDER_WARRANTY_URL", request -> details(server, request, "UNDER", "ORG_Under_Warranty_Retail"));
        server.register("JOBCARDS_POST_WARRANTY_URL", request -> details(server, request, "POST", "ORG_Post_Warranty_Billing"));
    }

    private static String targetField(String warranty) {
        return warranty.equals("UNDER") ? "JobCardsUnderWarranty" : "JobCardsPostWarranty";
    }

    static JsonObject intermediate(BackEndServer server, JsonObject request, String warranty) {
        LocalDate[] period = PartsSalesHandlers.period(request, "start_date", "end_date");
        JsonArray rows = new JsonArray();
        for (JsonElement e : server.table("dealers")) {
            long dealerId = e.getAsJsonObject().get("DealerId").getAsLong();
            long count = 0;
            for (JsonObject card : PartsSalesHandlers.records(server, "jobCards", dealerId, period)) {
                if (card.get("Warranty").getAsString().equals(warranty)) {
                    count++;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("DealerID", String.valueOf(dealerId));
            row.addProperty("Actual", count);
            row.addProperty("Target", Math.round(PartsSalesHandlers.target(server, dealerId, targetField(warranty), period)));
            rows.add(row);
        }
        return BackEndServer.success(rows);
    }

    private static JsonObject details(BackEndServer server, JsonObject request, String warranty, String rowsTag) {
        LocalDate[] period = PartsSalesHandlers.period(request, "StartDate", "EndDate");
        JsonArray rows = new JsonArray();
        for (JsonElement d : server.table("dealers")) {
            JsonObject dealer = d.getAsJsonObject();
            long dealerId = dealer.get("DealerId").getAsLong();
            long count = 0;
            double paid = 0;
            for (JsonObject card : PartsSalesHandlers.records(server, "jobCards", dealerId, period)) {
                if (card.get("Warranty").getAsString().equals(warranty)) {
                    count++;
                    paid += card.get("Amount").getAsDouble();
                }
            }
            long target = Math.round(PartsSalesHandlers.target(server, dealerId, targetField(warranty), period));
            if (count == 0 && target == 0) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("BranchMaincode", dealer.get("DealerCode"));
            row.add("DealerShipName", dealer.get("DealershipName"));
            row.add("Location", dealer.get("DealerAddress"));
            row.addProperty("DealerId", dealerId);
            row.addProperty("JobsCount", count);
            row.addProperty("Paid", PartsSalesHandlers.round(paid));
            row.addProperty("Target", target);
            row.addProperty("DealerTarget", String.valueOf(target));
            rows.add(row);
        }
        JsonObject group = new JsonObject();
        group.addProperty("FilterType", PartsSalesHandlers.text(request, "DurationType"));
        group.add(rowsTag, rows);
        JsonArray data = new JsonArray();
        data.add(group);
        return BackEndServer.success(data);
    }
}
