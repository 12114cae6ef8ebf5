// Part of the back-end stand-in (see BackEndServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a multipart form (the app's uploads, e.g. a complaint's save with its photo) into the JSON object the
 * handlers take: each text field as a string property; each file under "files" as {field, fileName, size, data
 * (Base64)}.
 */
final class MultipartForm {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private MultipartForm() {
    }

    static JsonObject parse(byte[] body, String contentType) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        // ISO-8859-1 keeps one char a byte, so the parts' offsets are the bytes' offsets
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject form = new JsonObject();
        JsonArray files = new JsonArray();
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher name = NAME.matcher(headers);
            if (!name.find()) {
                continue;
            }
            Matcher fileName = FILE_NAME.matcher(headers);
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName.find()) {
                JsonObject file = new JsonObject();
                file.addProperty("field", name.group(1));
                file.addProperty("fileName", fileName.group(1));
                file.addProperty("size", bytes.length);
                file.addProperty("data", Base64.getEncoder().encodeToString(bytes));
                files.add(file);
            } else {
                form.addProperty(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
        form.add("files", files);
        return form;
    }
}
