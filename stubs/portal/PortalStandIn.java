/*
 * Stand-in for the school portal's web service, which can't be had here (see README): a small
 * HTTP server that answers every call AntsParser makes, computed from the data file
 * (stubs/portal.json) and the query, and serves the students' photos from the data file's folder.
 * The app reaches it through the JVM's proxy settings (http.proxyHost=127.0.0.1,
 * http.proxyPort=<its port>); the school is the sub-domain of each request's Host.
 * A changed password is kept in memory for later calls.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortalStandIn {

    private static final String LIST_PATH = "/index0.php/ws_mobapp_service/";
    private static final String SCHOOL_PATH = "/WS/MobappService/";
    private static final Map<String, String> TABLES = Map.of("get_all_exam_tutorial_info", "exam",
            "get_all_accounts_info", "accounts", "get_all_homework_info", "homework");
    private static final Set<String> CALLS = Set.of("is_user_valid", "get_student_info", "get_all_absent_date",
            "do_password_change");

    private final JSONObject data;
    private final File folder;
    private final HttpServer server;

    public PortalStandIn(int port, File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        folder = dataFile.getAbsoluteFile().getParentFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in alone: arguments are the port (default 8080) and the data file. */
    public static void main(String[] args) throws Exception {
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/portal.json");
        PortalStandIn portal = new PortalStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080, dataFile);
        System.out.println("Portal stand-in on 127.0.0.1:" + portal.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1);
        try {
            if (path.startsWith("/photos/")) {
                File photo = new File(folder, call);
                if (photo.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(photo.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "No such photo".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            JSONObject answer = null;
            String[] parts = path.split("/");
            if (path.startsWith(LIST_PATH)) {
                answer = answerList(call);
            } else if (path.startsWith(SCHOOL_PATH) && parts.length == 5) {
                String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
                answer = answerSchool(host, parts[3], call, query(exchange.getRequestURI().getRawQuery()));
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", ("No such call: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answerList(String call) throws JSONException {
        if (call.equals("get_all_year")) {
            return new JSONObject().put("year", data.getJSONArray("years"));
        } else if (call.equals("get_school_info")) {
            JSONArray schools = new JSONArray();
            JSONArray all = data.getJSONArray("schools");
            for (int i = 0; i < all.length(); i++) {
                schools.put(new JSONObject().put("school", all.getJSONObject(i).getString("school"))
                        .put("prefix", all.getJSONObject(i).getString("prefix")));
            }
            return new JSONObject().put("Student_Name", schools);
        }
        return null;
    }

    private JSONObject answerSchool(String host, String year, String call, Map<String, String> query)
            throws JSONException {
        if (!TABLES.containsKey(call) && !CALLS.contains(call)) {
            return null;
        }
        boolean byRoll = query.containsKey("system_roll");
        JSONObject student = findStudent(host.substring(0, host.indexOf('.')), year,
                byRoll ? "roll_no" : "mobileno", query.get(byRoll ? "system_roll" : "mobileno"));
        String password = query.get(call.equals("do_password_change") ? "existing_password" : "password");
        if (student == null || !student.getString("password").equals(password)) {
            return message(false, "Wrong school, year, mobile number, roll or password");
        }
        if (call.equals("is_user_valid")) {
            return message(true, "Login successful");
        } else if (call.equals("get_student_info")) {
            JSONObject info = new JSONObject();
            for (String key : new String[] {"Student_Name", "father_Name", "class_roll_no", "roll_no"}) {
                info.put(key, student.getString(key));
            }
            return info.put("image_url", "http://" + host + "/photos/" + student.getString("photo"));
        } else if (call.equals("get_all_absent_date")) {
            JSONArray dates = student.getJSONArray("absent");
            return new JSONObject().put("success", true).put("attn_date", dates).put("total_days", dates.length());
        } else if (call.equals("do_password_change")) {
            student.put("password", query.get("new_password"));
            return message(true, "Password changed");
        }
        JSONObject table = student.getJSONObject(TABLES.get(call));
        return new JSONObject().put("success", true).put("column_name", table.getJSONArray("column_name"))
                .put("value_name", table.getJSONArray("value_name"));
    }

    /** The student of the school named by prefix, in the given year, whose key has the given value. */
    private JSONObject findStudent(String prefix, String year, String key, String value) throws JSONException {
        JSONArray schools = data.getJSONArray("schools");
        for (int i = 0; i < schools.length(); i++) {
            if (!schools.getJSONObject(i).getString("prefix").equals(prefix)) {
                continue;
            }
            JSONArray students = schools.getJSONObject(i).getJSONArray("students");
            for (int j = 0; j < students.length(); j++) {
                JSONObject student = students.getJSONObject(j);
                if (student.getString("year").equals(year) && student.getString(key).equals(value)) {
                    return student;
                }
            }
        }
        return null;
    }

    private static JSONObject message(boolean success, String message) throws JSONException {
        return new JSONObject().put("success", success).put("Message", message);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
