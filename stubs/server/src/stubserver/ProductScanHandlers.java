// Part of the back-end stand-in (see BackEndServer): product FAB videos and the tractor scan.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * <ul>
 * <li>PRODUCT_FAB_URL (no fields): Data.VideoUrls, every record of {@code productVideos} (LanguageId, ModelId,
 * Description, VideoUrl, PdfUrl); the app keeps them and filters by language and model itself.</li>
 * <li>TRACTOR_SCAN_URL (ChasisNumber, any case): the tractor of that chassis from {@code tractorBuilds}, its model
 * from the receipt ({@code tractorReceipts}) or the sale ({@code marketRecovery}, which also names the customer),
 * and LstServiceHistory: its {@code serviceHistory} rows joined to their {@code jobCards} (date, warranty,
 * category, amount), newest first. An unknown number gets Status false and a Message.</li>
 * </ul>
 */
final class ProductScanHandlers {

    private ProductScanHandlers() {
    }

    static void register(BackEndServer server) {
        server.register("PRODUCT_FAB_URL", request -> {
            JsonObject data = new JsonObject();
            data.add("VideoUrls", server.table("productVideos").deepCopy());
            return BackEndServer.success(data);
        });
        server.register("TRACTOR_SCAN_URL", request -> scan(server, request));
    }

    private static JsonObject scan(BackEndServer server, JsonObject request) {
        String chassis = request.has("ChasisNumber") ? request.get("ChasisNumber").getAsString().trim() : "";
        if (chassis.isEmpty()) {
            return BackEndServer.failure("Enter or scan a chassis number.");
        }
        JsonObject build = find(server, "tractorBuilds", chassis);
        JsonObject sale = find(server, "marketRecovery", chassis);
        JsonObject receipt = find(server, "tractorReceipts", chassis);
        if (build == null || sale == null && receipt == null) {
            return BackEndServer.failure("No tractor found with chassis number " + chassis + ".");
        }
        long modelId = (sale != null ? sale : receipt).get("ModelId").getAsLong();
        JsonObject out = new JsonObject();
        out.addProperty("Chasis_No", build.get("ChassisNo").getAsString());
        out.addProperty("Vehicle_PartNo", build.get("VehiclePartNo").getAsString());
        out.addProperty("Engine_No", build.get("EngineNo").getAsString());
        out.addProperty("Mfg_year", build.get("MfgYear").getAsString());
        out.addProperty("Color", build.get("Color").getAsString());
        out.addProperty("NDP", build.get("NDP").getAsLong());
        out.addProperty("TaxAmount", build.get("TaxAmount").getAsLong());
        out.addProperty("CustomerName", sale != null ? sale.get("CustomerName").getAsString() : "");
        out.addProperty("CustomerPhone", sale != null ? build.get("CustomerPhone").getAsString() : "");
        out.addProperty("CustomerLocation", sale != null ? build.get("CustomerLocation").getAsString() : "");
        out.addProperty("ModelName", modelName(server, modelId));
        List<JsonObject> services = new ArrayList<>();
        for (JsonElement e : server.table("serviceHistory")) {
            JsonObject row = e.getAsJsonObject();
            JsonObject card = find(server, "jobCards", "JobCardNo", row.get("JobCardNo").getAsString());
            if (row.get("ChassisNo").getAsString().equalsIgnoreCase(chassis) && card != null) {
                JsonObject service = new JsonObject();
                service.addProperty("JobType", card.get("Warranty").getAsString().equals("UNDER") ? "Under warranty" : "Post warranty");
                service.addProperty("ServiceType", card.get("Category").getAsString());
                service.addProperty("ServiceSubType", row.get("ServiceSubType").getAsString());
                service.addProperty("JobcardNo", card.get("JobCardNo").getAsString());
                service.addProperty("JobcardId", card.get("JobCardNo").getAsString());
                service.addProperty("ServiceDate", card.get("Date").getAsString());
                service.addProperty("ServiceHours", row.get("ServiceHours").getAsString());
                service.addProperty("InvoiceNo", row.get("InvoiceNo").getAsString());
                service.addProperty("InvoiceDate", row.get("InvoiceDate").getAsString());
                service.addProperty("InvoiceAmount", card.get("Amount").getAsDouble());
                services.add(service);
            }
        }
        services.sort(Comparator.comparing((JsonObject s) -> s.get("ServiceDate").getAsString()).reversed());
        JsonArray history = new JsonArray();
        services.forEach(history::add);
        out.add("LstServiceHistory", history);
        return BackEndServer.success(out);
    }

    private static JsonObject find(BackEndServer server, String table, String chassis) {
        return find(server, table, "ChassisNo", chassis);
    }

    private static JsonObject find(BackEndServer server, String table, String key, String value) {
        for (JsonElement e : server.table(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String modelName(BackEndServer server, long modelId) {
        for (JsonElement e : server.table("models")) {
            if (e.getAsJsonObject().get("ModelId").getAsLong() == modelId) {
                return e.getAsJsonObject().get("ModelName").getAsString();
            }
        }
        return "";
    }
}
