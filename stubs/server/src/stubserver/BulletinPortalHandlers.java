// Part of the back-end stand-in (see BackEndServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The e-catalogue's service bulletins (E_CATALOG_BULLETIN_BASE_URL: GET_E_CATALOG_BULLETIN_URL and the bulletin
 * files under BULLETINS/) and the portal pages the app opens (HO_PORTAL_LIVE_URL, DHI_PORTAL_LIVE_URL under portal/).
 */
final class BulletinPortalHandlers {

    static final String BULLETINS = "BULLETINS";
    static final String PORTAL = "portal";

    private BulletinPortalHandlers() {
    }

    static void register(BackEndServer server) {
        server.register("GET_E_CATALOG_BULLETIN_URL", request -> bulletins(server, request));
        server.registerFile(BULLETINS, name -> bulletinFile(server, name));
        server.registerFile(PORTAL, name -> portalPage(server, name));
    }

    /** The bulletins of the year sent in BulletinDate, oldest first. */
    private static JsonObject bulletins(BackEndServer server, JsonObject request) {
        String year = request.has("BulletinDate") ? request.get("BulletinDate").getAsString().trim() : "";
        if (!year.matches("\\d{4}")) {
            return BackEndServer.failure("Please select a year.");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.table("bulletins")) {
            if (e.getAsJsonObject().get("BulletinDate").getAsString().startsWith(year + "-")) {
                found.add(e.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparing(b -> b.get("BulletinDate").getAsString()));
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return BackEndServer.success(out);
    }

    /** BULLETINS/{file}.pdf: a one-page PDF of the bulletin whose FileName it is. */
    private static byte[] bulletinFile(BackEndServer server, String name) {
        for (JsonElement e : server.table("bulletins")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("FileName").getAsString().equals(BULLETINS + "/" + name)) {
                return BackEndServer.pdf("Beltatix service bulletin " + b.get("BulletinNo").getAsString(),
                        "Date: " + b.get("BulletinDate").getAsString().split("T")[0] + "  Model: " + b.get("Model").getAsString(),
                        "Reason for change: " + b.get("ReasonForChange").getAsString(),
                        "Remarks: " + b.get("Remarks").getAsString());
            }
        }
        return null;
    }

    /** portal/{page}.html: the page's title and its links, from the portalPages records. */
    private static byte[] portalPage(BackEndServer server, String name) {
        for (JsonElement e : server.table("portalPages")) {
            JsonObject page = e.getAsJsonObject();
            if (page.get("Page").getAsString().equals(name)) {
                String title = page.get("Title").getAsString();
                StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                        + "<title>" + title + "</title></head><body><h1>" + title + "</h1><ul>");
                for (JsonElement link : page.getAsJsonArray("Links")) {
                    html.append("<li>").append(link.getAsString()).append("</li>");
                }
                return html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
