/*
 * The school portal's stand-in (the real web service at http://school-portal.example can't be had
 * here). It answers the app's Classes.asmx calls from its data in stubs/portal/portal.json and keeps
 * what the app saves in memory. Starting it points the JVM's http.proxyHost/http.proxyPort at it,
 * so the app's URLs reach it unchanged. A source root of the tests only, no part of the app.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortalStub {
    private final JSONObject data;
    private final HttpServer server;
    /** the calls received, and {Studentid, Message} of each SaveMessageToPrinicipal and SaveQueries call */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public final List<String[]> principalMessages = new CopyOnWriteArrayList<>();
    public final List<String[]> queries = new CopyOnWriteArrayList<>();
    /** "pollid/studentid" to {option, comments} */
    public final Map<String, String[]> pollAnswers = new ConcurrentHashMap<>();

    public PortalStub() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/portal/portal.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().toLowerCase();
        calls.add(path);
        Map<String, String> params = new TreeMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JSONArray answer = null;
        try {
            if (path.startsWith("/classes.asmx/"))
                answer = answer(path.substring("/classes.asmx/".length()), params);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        System.out.println("portal stand-in: " + path + " " + params + " -> " + answer);
        byte[] body = (answer == null ? "Unknown call" : "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<string xmlns=\"http://tempuri.org/\">" + answer + "</string>").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONArray answer(String name, Map<String, String> p) throws JSONException {
        JSONArray answer = new JSONArray();
        switch (name) {
            case "getperiodictestsubjects":
                for (JSONObject subject : subjectsOf(p.get("id"), p.get("session")))
                    answer.put(new JSONObject().put("subject_name", subject.getString("subject_name")).put("id", subject.getString("id")));
                return answer;
            case "getperiodictestdetails":
                for (JSONObject subject : subjectsOf(p.get("id"), p.get("session"))) {
                    if (!subject.getString("id").equals(p.get("subjectid")))
                        continue;
                    JSONArray tests = subject.getJSONArray("tests");
                    for (int i = 0; i < tests.length(); i++) {
                        JSONObject test = tests.getJSONObject(i);
                        if (test.getJSONObject("marks").has(p.get("id")))
                            answer.put(result(test, p.get("id")));
                    }
                }
                return answer;
            case "savemessagetoprinicipal":
                principalMessages.add(new String[]{p.get("Studentid"), p.get("Message")});
                return answer.put(new JSONObject().put("Message", "Your message has been sent to the Principal"));
            case "savequeries":
                queries.add(new String[]{p.get("Studentid"), p.get("Message")});
                return answer.put(new JSONObject().put("Message", "Your query has been saved"));
            case "getopinionpolldetails":
                JSONArray polls = data.getJSONArray("polls");
                for (int i = 0; i < polls.length(); i++) {
                    JSONObject poll = polls.getJSONObject(i);
                    if (!poll.getString("id").equals(p.get("opinionPollid")))
                        continue;
                    String[] saved = pollAnswers.getOrDefault(p.get("opinionPollid") + "/" + p.get("studentid"), new String[]{"", ""});
                    JSONObject details = new JSONObject().put("question", poll.getString("question"))
                            .put("expire_on", poll.getString("expire_on")).put("status", poll.getString("status"))
                            .put("answer", saved[0]).put("comments", saved[1]);
                    for (int o = 0; o < 4; o++)
                        details.put("option" + (o + 1), poll.getJSONArray("options").getString(o));
                    answer.put(details);
                }
                return answer;
            case "saveopinionpolldetails":
                pollAnswers.put(p.get("opinionid") + "/" + p.get("studentid"), new String[]{p.get("option"), p.get("comments")});
                return answer.put(new JSONObject().put("Message", "Your answer has been saved"));
            case "requestlogindetails":
                JSONArray students = data.getJSONArray("students");
                for (int i = 0; i < students.length(); i++)
                    if (students.getJSONObject(i).getString("mobile").equals(p.get("MobileNo")))
                        return answer.put(new JSONObject().put("Message", "Login details have been sent to " + p.get("MobileNo")));
                return answer;
            default:
                return null;
        }
    }

    /** the subjects of the student's class in that session */
    private List<JSONObject> subjectsOf(String studentId, String session) throws JSONException {
        String studentClass = null;
        JSONArray students = data.getJSONArray("students");
        for (int i = 0; i < students.length(); i++) {
            JSONObject student = students.getJSONObject(i);
            if (student.getString("id").equals(studentId) && student.getString("session").equals(session))
                studentClass = student.getString("class");
        }
        List<JSONObject> found = new ArrayList<>();
        JSONArray subjects = data.getJSONArray("subjects");
        for (int i = 0; i < subjects.length(); i++) {
            JSONObject subject = subjects.getJSONObject(i);
            if (subject.getString("class").equals(studentClass) && subject.getString("session").equals(session))
                found.add(subject);
        }
        return found;
    }

    /** the student's result in one test, worked out from the marks of the whole class */
    private JSONObject result(JSONObject test, String studentId) throws JSONException {
        JSONObject marks = test.getJSONObject("marks");
        int own = marks.getInt(studentId), max = test.getInt("max_marks");
        int highest = own, lowest = own, above = 0, below = 0;
        JSONArray ids = marks.names();
        for (int i = 0; i < ids.length(); i++) {
            int other = marks.getInt(ids.getString(i));
            highest = Math.max(highest, other);
            lowest = Math.min(lowest, other);
            if (other > own) above++;
            if (other < own) below++;
        }
        return new JSONObject().put("date", test.getString("date"))
                .put("marks", String.valueOf(own)).put("max_marks", String.valueOf(max))
                .put("percentage", String.format("%.2f", 100.0 * own / max))
                .put("percentile", String.format("%.2f", 100.0 * below / ids.length()))
                .put("position", String.valueOf(above + 1))
                .put("highest", String.valueOf(highest)).put("lowest", String.valueOf(lowest));
    }
}
