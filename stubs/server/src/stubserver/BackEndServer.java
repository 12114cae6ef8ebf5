// Stand-in for the company's CDMS back-end, written for this project (the real one cannot be had).
// It answers the URLs the app posts to on loopback, computing each answer from its own data file.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class BackEndServer {

    /** Port the app's BASE_URL setting (res/values/strings.xml) points at. */
    public static final int PORT = 8765;

    /** The day the data files are written for: reload moves their dates by its distance to today (see moved). */
    public static final LocalDate DATA_DAY = LocalDate.of(2026, 12, 11);

    /**
     * How a table's dates move: by whole days where records are aged against today (stock ageing, Satkar events
     * past, running and upcoming), by whole years for the bulletins (listed by year), by whole months for all others,
     * so that a month's records and its targets stay in one month.
     */
    private static final Map<String, ChronoUnit> MOVES = Map.of("inventoryStockItems", ChronoUnit.DAYS,
            "satkarEvents", ChronoUnit.DAYS, "satkarCustomers", ChronoUnit.DAYS, "bulletins", ChronoUnit.YEARS);

    /** A date as the data files write it (yyyy-MM-dd, yyyy-MM, dd-MM-yyyy, dd MMM, yyyy), maybe with a time after it. */
    private static final Pattern DATE = Pattern.compile("(\\d{4}-\\d\\d(-\\d\\d)?|\\d\\d-\\d\\d-\\d{4}|\\d\\d [A-Z][a-z]{2}, \\d{4})([ T][\\d:]+)?");
    private static final DateTimeFormatter[] DATE_FORMS = Stream.of("yyyy-MM-dd", "yyyy-MM", "dd-MM-yyyy", "dd MMM, yyyy")
            .map(form -> new DateTimeFormatterBuilder().appendPattern(form).parseDefaulting(ChronoField.DAY_OF_MONTH, 1)
                    .toFormatter(Locale.ENGLISH))
            .toArray(DateTimeFormatter[]::new);

    public interface Handler {
        JsonObject handle(JsonObject request);
    }

    /** A downloadable file's bytes by its name, null when there is none. */
    public interface FileHandler {
        byte[] file(String name);
    }

    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, FileHandler> files = new HashMap<>();
    private final Random random = new Random();
    private final Path dataFile;
    JsonObject data;
    /** The employee the request's Authorization header names (the app sends his login, Base64-encoded); null when none. */
    JsonObject user;

    public BackEndServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        reload();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        handlers.put("LOGIN_URL", this::login);
        DashboardHandlers.register(this);
        MainScreenHandlers.register(this);
        TractorSalesHandlers.register(this);
        PartsSalesHandlers.register(this);
        JobCardsHandlers.register(this);
        EnquiriesHandlers.register(this);
        MarketRecoveryInventoryHandlers.register(this);
        TargetsHandlers.register(this);
        WarrantyClaimsHandlers.register(this);
        DepotClaimsHandlers.register(this);
        ComplaintsHandlers.register(this);
        LedgerAgreementsHandlers.register(this);
        NotificationsReturnsHandlers.register(this);
        ReferEventsHandlers.register(this);
        ProductScanHandlers.register(this);
        BulletinPortalHandlers.register(this);
    }

    /** Answers the URL whose setting in strings.xml is {@code name}. */
    void register(String name, Handler handler) {
        handlers.put(name, handler);
    }

    /** Serves the files under a folder ({@code .../folder/name}) as raw bytes, e.g. the PDFs and Excel files the app downloads. */
    void registerFile(String folder, FileHandler handler) {
        files.put(folder, handler);
    }

    /**
     * Reads the data again, dropping whatever the write calls stored: data.json and each data-*.json beside it
     * (one a screen group), their dates moved to today (see moved); arrays of the same name are joined.
     */
    public synchronized void reload() throws IOException {
        data = new JsonObject();
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> dir = Files.newDirectoryStream(dataFile.toAbsolutePath().getParent(), "data*.json")) {
            dir.forEach(files::add);
        }
        Collections.sort(files);
        for (Path file : files) {
            JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : part.entrySet()) {
                JsonElement value = moveDates(entry.getKey(), entry.getValue());
                if (data.has(entry.getKey()) && value.isJsonArray()) {
                    data.getAsJsonArray(entry.getKey()).addAll(value.getAsJsonArray());
                } else {
                    data.add(entry.getKey(), value);
                }
            }
        }
    }

    /**
     * Where a date of the table lands for a run today. By days DATA_DAY falls on today; by months (years) on the
     * latest day up to today with its day of the month (and month): from the 11th of a month on that is this
     * month's 11th, before it last month's. No record dated up to DATA_DAY lands after today.
     */
    public static LocalDate moved(String table, LocalDate date) {
        ChronoUnit unit = MOVES.getOrDefault(table, ChronoUnit.MONTHS);
        return date.plus(unit.between(DATA_DAY, LocalDate.now()), unit);
    }

    /** The table's records with every date moved: the strings that are dates, and the keys of maps by month. */
    private static JsonElement moveDates(String table, JsonElement element) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(moveDate(table, element.getAsString()));
        }
        if (element.isJsonArray()) {
            JsonArray moved = new JsonArray();
            element.getAsJsonArray().forEach(e -> moved.add(moveDates(table, e)));
            return moved;
        }
        if (element.isJsonObject()) {
            JsonObject moved = new JsonObject();
            element.getAsJsonObject().entrySet().forEach(e -> moved.add(moveDate(table, e.getKey()), moveDates(table, e.getValue())));
            return moved;
        }
        return element;
    }

    private static String moveDate(String table, String text) {
        Matcher date = DATE.matcher(text);
        if (!date.matches()) {
            return text;
        }
        for (DateTimeFormatter form : DATE_FORMS) {
            try {
                return moved(table, LocalDate.parse(date.group(1), form)).format(form) + (date.group(3) == null ? "" : date.group(3));
            } catch (DateTimeParseException e) {
                // written in another of the forms
            }
        }
        return text;
    }

    public static Path defaultDataFile() {
        Path p = Paths.get("stubs/server/data.json");
        return Files.exists(p) ? p : Paths.get("../stubs/server/data.json");
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public JsonObject data() {
        return data;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String[] segments = path.split("/");
        if (segments.length > 1 && files.containsKey(segments[segments.length - 2])) {
            serveFile(exchange, files.get(segments[segments.length - 2]), name);
            return;
        }
        byte[] body;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            byte[] raw = in.readAllBytes();
            String text = new String(raw, StandardCharsets.UTF_8);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            JsonObject request = contentType != null && contentType.startsWith("multipart/") ? MultipartForm.parse(raw, contentType)
                    : text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            Handler handler = handlers.get(name);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            JsonObject answer;
            if (handler == null) {
                status = 404;
                answer = failure("No such service: " + name);
            } else {
                synchronized (this) {
                    user = auth == null ? null : employee(new String(Base64.getDecoder().decode(auth.trim()), StandardCharsets.UTF_8).trim());
                    try {
                        answer = handler.handle(request);
                    } catch (DateTimeParseException e) {
                        answer = failure("Invalid date: " + e.getParsedString());
                    }
                }
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            body = failure(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void serveFile(HttpExchange exchange, FileHandler handler, String name) throws IOException {
        byte[] body;
        synchronized (this) {
            body = handler.file(name);
        }
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".xls") ? "application/vnd.ms-excel"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        int status = 200;
        if (body == null) {
            status = 404;
            body = failure("No such file: " + name).toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", false);
        o.addProperty("Message", message);
        return o;
    }

    static JsonObject success(JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", true);
        o.addProperty("Message", "");
        o.add("Data", payload);
        return o;
    }

    JsonArray table(String name) {
        return data.getAsJsonArray(name);
    }

    JsonObject employee(long id) {
        for (JsonElement e : table("employees")) {
            if (e.getAsJsonObject().get("EmpID").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The employee whose mobile number or e-mail is the login given; null when none. */
    JsonObject employee(String login) {
        for (JsonElement e : table("employees")) {
            JsonObject emp = e.getAsJsonObject();
            if (login.equalsIgnoreCase(emp.get("PhoneNumber").getAsString()) || login.equalsIgnoreCase(emp.get("Email").getAsString())) {
                return emp;
            }
        }
        return null;
    }

    /** The fields that name an employee's superiors; a dealer's are spelt with "Id" for "ID". */
    static final String[] HIERARCHY = {"VPID", "ZHID", "RHID", "SHID", "AMID", "TMID", "ZSMID", "SCCMID", "CCMID",
            "ServHId", "CCHId", "CEOId", "CMId"};

    /** True when the record stands under the employee: the employee is one of its superiors, or the top of all. */
    boolean isUnder(JsonObject record, JsonObject employee) {
        return isUnder(record, employee, null);
    }

    /**
     * As above, in the role given (null: any of his): that role's field (role + "Id", the SRH's ServHId) names him.
     * Nothing stands under a null employee (a request that names no one).
     */
    boolean isUnder(JsonObject record, JsonObject employee, String role) {
        if (employee == null) {
            return false;
        }
        if ((role == null ? employee.get("Role").getAsString() : role).equals("CEO")) {
            return true;
        }
        long id = employee.get("EmpID").getAsLong();
        for (String key : HIERARCHY) {
            String dealerKey = key.replace("ID", "Id");
            if ((role == null || dealerKey.equals(role.replace("SRH", "ServH") + "Id"))
                    && (record.has(key) && record.get(key).getAsLong() == id
                    || record.has(dealerKey) && record.get(dealerKey).getAsLong() == id)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject login(JsonObject request) {
        JsonObject found = employee(request.has("Username") ? request.get("Username").getAsString().trim() : "");
        if (found == null) {
            return failure("This mobile number or e-mail is not registered with CDMS.");
        }
        JsonObject out = new JsonObject();
        out.addProperty("OTP", String.valueOf(1000 + random.nextInt(9000)));
        out.addProperty("Emp_Id", found.get("EmpID").getAsString());
        out.addProperty("Email", found.get("Email").getAsString());
        out.addProperty("Mobile", found.get("PhoneNumber").getAsString());
        out.addProperty("Name", found.get("Name").getAsString());
        out.addProperty("UserRole", found.get("Role").getAsString());
        out.addProperty("DOB", found.get("DOB").getAsString());
        out.addProperty("DOJ", found.get("DOJ").getAsString());
        out.addProperty("State", found.get("Location").getAsString());
        out.addProperty("SessionKey", Long.toHexString(random.nextLong()));
        JsonArray roles = new JsonArray();
        for (JsonElement r : found.getAsJsonArray("Roles")) {
            JsonObject code = new JsonObject();
            code.add("Code", r);
            roles.add(code);
        }
        out.add("UserRolesList", roles);
        out.add("TractorModelList", table("models"));
        JsonArray employees = new JsonArray();
        for (JsonElement e : table("employees")) {
            if (e.getAsJsonObject() == found || isUnder(e.getAsJsonObject(), found)) {
                JsonObject emp = e.getAsJsonObject().deepCopy();
                emp.remove("Roles");
                employees.add(emp);
            }
        }
        out.add("EmployeeHierarchyNew", employees);
        JsonArray dealers = new JsonArray();
        JsonArray branches = new JsonArray();
        for (JsonElement d : table("dealers")) {
            if (isUnder(d.getAsJsonObject(), found)) {
                dealers.add(d);
                for (JsonElement b : table("branches")) {
                    if (b.getAsJsonObject().get("DealerId").equals(d.getAsJsonObject().get("DealerId"))) {
                        branches.add(b);
                    }
                }
            }
        }
        out.add("DealerList", dealers);
        out.add("BranchList", branches);
        out.add("LanguageList", table("languages"));
        return success(out);
    }

    public static void main(String[] args) throws IOException {
        BackEndServer server = new BackEndServer(PORT, defaultDataFile());
        server.start();
        System.out.println("CDMS back-end stand-in on http://127.0.0.1:" + PORT + "/");
    }

    /** A one-page PDF of the lines given (Helvetica, one line each). */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("(", "[").replace(")", "]")).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** An Excel 2003 XML spreadsheet: a header row of the columns, then a row each; numbers and *amount columns as Number. */
    static byte[] excel(String sheet, String[] columns, JsonArray rows) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n"
                + "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n"
                + "<Worksheet ss:Name=\"" + sheet + "\"><Table>\n<Row>");
        for (String column : columns) {
            xml.append("<Cell><Data ss:Type=\"String\">").append(column).append("</Data></Cell>");
        }
        xml.append("</Row>\n");
        for (JsonElement e : rows) {
            xml.append("<Row>");
            for (String column : columns) {
                JsonElement value = e.getAsJsonObject().get(column);
                boolean number = value.getAsJsonPrimitive().isNumber() || column.endsWith("amount");
                xml.append("<Cell><Data ss:Type=\"").append(number ? "Number" : "String").append("\">")
                        .append(value.getAsString().replace("&", "&amp;").replace("<", "&lt;")).append("</Data></Cell>");
            }
            xml.append("</Row>\n");
        }
        xml.append("</Table></Worksheet>\n</Workbook>\n");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }
}
