/*
 * Stand-in for the school portal server that the app talks to (Appconstatants.domain). It is not
 * the real portal: a small HTTP server on 127.0.0.1 that keeps its data in memory, loaded from
 * seed.json beside this folder, and answers the endpoints the app calls with the fields its
 * parsers read. It makes and checks OTPs (told in "message", as no SMS gateway stands behind it),
 * issues tokens at sign-in and requires them on list/ and auth/, saves results and works out
 * attendance from them.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves every request under one lock on this object, which reset also takes, so the seed data,
 * codes, tokens and results change one request at a time; the student objects held in tokens are
 * the same objects stored in data, so a change made through one shows in the other.
 */
public class PortalServer {
    private final HttpServer server;
    private final String seedPath;
    /**
     * Supplies both the four-digit codes and the sign-in tokens.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * Parsed seed file; signup appends to its students array and verifyChange edits a student in
     * place, so it drifts from the file until reset.
     */
    private JSONObject data;
    /**
     * Key is the mobile for sign-in, or "change:" plus the new mobile for a number change; a
     * second send for the same key replaces the earlier code.
     */
    private Map<String, String> otps;
    /**
     * Mobiles that passed a code but have no student yet; signup requires membership and then
     * removes the mobile.
     */
    private Set<String> verified;
    /**
     * Hex token to student; entries are only cleared by reset, so every sign-in adds a token and
     * older ones keep working.
     */
    private Map<String, JSONObject> tokens;
    /**
     * Saved answer sets in arrival order; each one's id is its position plus one.
     */
    private List<JSONObject> results;

    /** A request the portal refuses, answered with this status and message. */
    private static class Fail extends Exception {
        /**
         * HTTP status that handle sends with the failure body.
         */
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * reset runs before the server starts so data is loaded before any request can arrive.
     */
    public PortalServer(String seedPath) throws Exception {
        this.seedPath = seedPath;
        reset();
        // Port 0 makes the system pick a free port on the loopback interface, and a backlog of 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context on "/" receives every path; route does the dispatching.
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address the app is pointed at, ending in "/" like Appconstatants.domain. */
    public String url() {
        // The real port is read from the bound address because port 0 was requested.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        // A delay of 0 closes the server without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** Back to the seed data: no codes, tokens or results. */
    public synchronized void reset() throws Exception {
        // Rereads the file, so signups, number changes and saved results are all discarded; if the
        // file is missing or is not JSON, this throws before the other collections are cleared.
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        otps = new HashMap<>();
        verified = new HashSet<>();
        tokens = new HashMap<>();
        results = new ArrayList<>();
    }

    private void handle(HttpExchange ex) throws IOException {
        // The app reaches some endpoints with a doubled slash (domain + "/public/..."), which
        // reads as an authority: "//public/list/testList" has "public" there.
        URI uri = ex.getRequestURI();
        // Example: "//public/list/testList" has authority "public" and path "/list/testList",
        // which join to "/public/list/testList"; runs of slashes then collapse, so
        // "/public//getClassList" becomes "/public/getClassList".
        String path = ((uri.getRawAuthority() == null ? "" : "/" + uri.getRawAuthority()) + uri.getPath()).replaceAll("/+", "/");
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        // The raw query is split on "&" before decoding, so an encoded "&" stays inside its value;
        // a key with no "=" maps to "", and a repeated key keeps its last value.
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        int status = 200;
        JSONObject out;
        // The body is read and routed inside the lock, while the response is written after the
        // lock is released.
        synchronized (this) {
            try {
                String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                // A blank body becomes an empty object so that GET endpoints work; a body that is
                // not JSON raises JSONException and is answered with 400.
                JSONObject body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
                // A missing header gives a null key, and since no null token is ever stored, the
                // lookup yields null.
                JSONObject student = tokens.get(ex.getRequestHeaders().getFirst("api-token"));
                // Only the list/ and auth/ endpoints need a session; every other endpoint is
                // routed with student possibly null.
                if ((path.startsWith("/public/list/") || path.startsWith("/public/auth/")) && student == null) {
                    throw new Fail(401, "Your session has expired. Please sign in again.");
                }
                out = route(path, q, body, student);
            } catch (Fail f) {
                status = f.status;
                out = fail(f.getMessage());
            } catch (JSONException e) {
                status = 400;
                out = fail("Bad request: " + e.getMessage());
            }
        }
        // The byte length is known in advance, so the response is sent with a fixed length.
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private JSONObject route(String path, Map<String, String> q, JSONObject body, JSONObject student) throws Fail, JSONException {
        switch (path) {
            // Paths must match exactly after normalisation; any other path falls through to a 404.
            case "/public/getClassList":
                return list(data.getJSONArray("classes"));
            case "/public/getSettingList":
                return list(data.getJSONArray("settings"));
            case "/public/sendOtp":
                return sendCode(required(body, "mobile"));
            case "/public/verifyOtp":
                // A missing otp becomes "", which can never equal a stored four-digit code, so the
                // check fails.
                return verifyOtp(required(body, "mobile"), body.optString("otp"));
            case "/public/signup":
                return signup(body);
            case "/public/list/getSubjectList":
                return subjects(q.get("class_id"));
            case "/public/list/getChaptersList":
                return chapters(q);
            case "/public/list/getSubtopicsList":
                return subtopics(q.get("chapter_id"));
            case "/public/list/testList":
                return testList(q, student);
            case "/public/list/getQuestionsList":
                return questions(q);
            case "/public/list/saveQuestionsAnswers":
                return save(body, student);
            case "/public/list/listStutdentTest":
                return studentTests(q, student);
            case "/public/auth/changeMobileNum":
                return changeMobile(body, student);
            case "/public/auth/verifyChangeNumOtp":
                return verifyChange(body, student);
            default:
                throw new Fail(404, "Not found: " + path);
        }
    }

    // ---- sign-in and sign-up

    private JSONObject sendCode(String mobile) throws JSONException {
        // Pads to four digits, so a draw of 7 gives "0007"; codes range from 0000 to 9999.
        String code = String.format("%04d", random.nextInt(10000));
        otps.put(mobile, code);
        // The code is returned in the message itself rather than sent by SMS.
        return ok("Your OTP is " + code);
    }

    /**
     * A wrong code leaves the stored one in place so the user can retry, and an unknown key
     * compares against null and fails; a correct code is removed, so it works only once.
     */
    private void checkCode(String key, String otp) throws Fail {
        if (otp == null || !otp.equals(otps.get(key))) {
            throw new Fail(400, "The OTP is not valid");
        }
        otps.remove(key);
    }

    /**
     * A known mobile is signed in straight away; an unknown one is only marked verified and must
     * then go through signup.
     */
    private JSONObject verifyOtp(String mobile, String otp) throws Fail, JSONException {
        checkCode(mobile, otp);
        JSONObject student = find("students", "mobile", mobile);
        if (student != null) {
            return signedIn(student, "Signed in successfully");
        }
        verified.add(mobile);
        return ok("Your number is verified. Please register.");
    }

    private JSONObject signup(JSONObject body) throws Fail, JSONException {
        String mobile = required(body, "mobile");
        if (!verified.contains(mobile)) {
            throw new Fail(400, "Verify your mobile number first");
        }
        // Both sides go through optString, so a class_id sent as the number 2 matches a class
        // whose id is "2".
        if (find("classes", "id", body.optString("class_id")) == null) {
            throw new Fail(400, "Select a valid class");
        }
        JSONArray students = data.getJSONArray("students");
        JSONObject student = new JSONObject();
        // Ids count up from the array length, so with three seeded students the new one gets 4 as
        // both user_id and student_id.
        int id = students.length() + 1;
        student.put("user_id", id).put("student_id", id).put("mobile", mobile).put("class_id", body.getInt("class_id"));
        student.put("f_name", required(body, "f_name")).put("l_name", required(body, "l_name")).put("email", required(body, "email"));
        students.put(student);
        // Clearing the mark means this mobile needs a fresh code before it can sign up again;
        // verifyOtp will now find the student anyway.
        verified.remove(mobile);
        return signedIn(student, "Registered successfully");
    }

    private JSONObject signedIn(JSONObject student, String message) throws JSONException {
        // Sixteen random bytes give a 32-character token, because %02x prints each byte, negative
        // ones included, as two unsigned hex digits.
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), student);
        JSONObject profile = new JSONObject();
        // Throws JSONException, and so a 400, if the student lacks any of these keys.
        for (String key : new String[]{"user_id", "student_id", "f_name", "l_name", "email", "mobile", "class_id"}) {
            profile.put(key, student.get(key));
        }
        // The username is always the mobile, and the role is fixed to Student, id 3.
        profile.put("username", student.get("mobile")).put("role_id", 3).put("role_name", "Student");
        profile.put("class_name", find("classes", "id", student.getString("class_id")).getString("class_name"));
        // The response carries success, message, data (the profile) and the new token under
        // "api-token".
        return ok(message).put("data", profile).put("api-token", token.toString());
    }

    // ---- change of mobile number

    private String ownNewNumber(JSONObject body, JSONObject student) throws Fail, JSONException {
        // The body must name the session's own user and current mobile, compared as text, or the
        // request is refused with 403.
        if (!body.optString("user_id").equals(student.getString("user_id"))
                || !body.optString("old_mobile").equals(student.getString("mobile"))) {
            throw new Fail(403, "The account does not match your session");
        }
        String mobile = required(body, "new_mobile");
        // Also refuses the student's own current number, since that student is found too.
        if (find("students", "mobile", mobile) != null) {
            throw new Fail(400, "This mobile number is already registered");
        }
        return mobile;
    }

    private JSONObject changeMobile(JSONObject body, JSONObject student) throws Fail, JSONException {
        // The "change:" prefix keeps this code apart from any sign-in code pending for the same
        // number.
        return sendCode("change:" + ownNewNumber(body, student));
    }

    private JSONObject verifyChange(JSONObject body, JSONObject student) throws Fail, JSONException {
        // Ownership and uniqueness are checked again here, so a number taken by someone between
        // the two calls is refused before the code is used up.
        String mobile = ownNewNumber(body, student);
        checkCode("change:" + mobile, body.optString("otp"));
        // Edits the shared student object, so data and every existing token for this student see
        // the new mobile; the old tokens stay valid and a new one is issued too.
        student.put("mobile", mobile);
        return signedIn(student, "Your mobile number is changed");
    }

    // ---- lists

    private JSONObject subjects(String classId) throws JSONException {
        // Example: a subject with two chapters holding 3 and 1 subtopics gets chapter_count 2 and
        // subtopic_count 4; a null classId matches no subject and gives an empty list.
        JSONArray out = new JSONArray();
        for (JSONObject subject : where("subjects", "class_id", classId)) {
            int subtopics = 0;
            List<JSONObject> chapters = where("chapters", "subject_id", subject.getString("id"));
            for (JSONObject chapter : chapters) {
                subtopics += where("subtopics", "chapter_id", chapter.getString("id")).size();
            }
            // Copying through toString keeps the added counts out of the seed data.
            out.put(new JSONObject(subject.toString()).put("chapter_count", chapters.size()).put("subtopic_count", subtopics));
        }
        return list(out);
    }

    private JSONObject chapters(Map<String, String> q) throws JSONException {
        JSONArray out = new JSONArray();
        // Filters first, then applies start and limit; media is always an empty array here.
        for (JSONObject chapter : page(where("chapters", "subject_id", q.get("subject_id")), q)) {
            JSONObject subject = find("subjects", "id", chapter.getString("subject_id"));
            out.put(new JSONObject(chapter.toString()).put("class_id", subject.get("class_id")).put("media", new JSONArray()));
        }
        return list(out);
    }

    private JSONObject subtopics(String chapterId) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject subtopic : where("subtopics", "chapter_id", chapterId)) {
            JSONObject chapter = find("chapters", "id", chapterId);
            JSONObject subject = find("subjects", "id", chapter.getString("subject_id"));
            JSONObject item = new JSONObject(subtopic.toString()).put("chapter_name", chapter.get("chapter_name"))
                    .put("subject_id", subject.get("id")).put("subject_name", subject.get("subject_name")).put("class_id", subject.get("class_id"));
            JSONArray media = new JSONArray();
            // Each subtopic gets two media entries, video first with id 1 and pdf second with id
            // 2; a subtopic missing either field raises a 400.
            String[][] kinds = {{"SUBTOPIC_VIDEO", "video"}, {"SUBTOPIC_PDF", "pdf"}};
            for (String[] kind : kinds) {
                String file = subtopic.getString(kind[1]);
                media.put(new JSONObject().put("id", media.length() + 1).put("media_ref_id", subtopic.get("id"))
                        .put("media_ref", kind[0]).put("media_path", file).put("file_name", file.substring(file.lastIndexOf('/') + 1)));
                // The raw video and pdf fields are dropped from the copy only, leaving the seed
                // intact.
                item.remove(kind[1]);
            }
            out.put(item.put("media", media));
        }
        return list(out);
    }

    /**
     * Linear scan of all results; any save for the test counts, however it was answered.
     */
    private boolean attended(JSONObject student, String testId) throws JSONException {
        for (JSONObject result : results) {
            if (result.getString("student_id").equals(student.getString("student_id")) && result.getString("test_id").equals(testId)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject testList(Map<String, String> q, JSONObject student) throws JSONException {
        String mode = q.get("test_mode");
        // The chapter's grand tests open once every practice test of the chapter is attended.
        int practiceDone = 1;
        JSONArray out = new JSONArray();
        // Tests of every mode and subtopic in the chapter feed practiceDone, even those not
        // returned.
        for (JSONObject test : where("tests", "chapter_id", q.get("chapter_id"))) {
            boolean done = attended(student, test.getString("testId"));
            if (test.getString("test_mode").equals("1") && !done) {
                practiceDone = 0;
            }
            // A null test_mode matches no test, so nothing is listed; mode "1" additionally
            // filters by subtopic, while other modes filter only by chapter.
            if (test.getString("test_mode").equals(mode)
                    && (!mode.equals("1") || test.optString("subtopic_id").equals(q.get("subtopic_id")))) {
                JSONObject item = new JSONObject(test.toString()).put("is_attended", done ? 1 : 0);
                item.remove("questions");
                out.put(item);
            }
        }
        // is_subtopic is set after the loop because it depends on every test of the chapter; one
        // unattended practice test puts 0 on all returned items.
        for (int i = 0; i < out.length(); i++) {
            out.getJSONObject(i).put("is_subtopic", practiceDone);
        }
        return list(out);
    }

    private JSONObject questions(Map<String, String> q) throws Fail, JSONException {
        JSONObject test = find("tests", "testId", q.get("test_id"));
        if (test == null) {
            throw new Fail(404, "This test is not available");
        }
        JSONArray questions = new JSONArray();
        List<JSONObject> all = new ArrayList<>();
        JSONArray given = test.getJSONArray("questions");
        for (int i = 0; i < given.length(); i++) {
            all.add(given.getJSONObject(i));
        }
        // start and limit page the questions, and the test is wrapped as a one-item list, with its
        // mode sent as both test_mode_id and test_mode.
        for (JSONObject question : page(all, q)) {
            questions.put(new JSONObject(question.toString()).put("test_id", test.get("testId")));
        }
        JSONObject item = new JSONObject().put("test_id", test.get("testId")).put("test_name", test.get("test_name"))
                .put("test_type_id", test.get("test_type_id")).put("test_type_name", test.get("test_type_name"))
                .put("test_mode_id", test.get("test_mode")).put("test_mode", test.get("test_mode")).put("question", questions);
        return list(new JSONArray().put(item));
    }

    private void ownStudent(String studentId, JSONObject student) throws Fail, JSONException {
        // A missing id compares as null and is refused with 403.
        if (!student.getString("student_id").equals(studentId)) {
            throw new Fail(403, "The student does not match your session");
        }
    }

    private JSONObject save(JSONObject body, JSONObject student) throws Fail, JSONException {
        ownStudent(body.optString("student_id"), student);
        if (find("tests", "testId", body.optString("test_id")) == null) {
            throw new Fail(404, "This test is not available");
        }
        // The whole body is kept, answers included, with a server-local timestamp; saving the same
        // test again adds another result instead of replacing the first.
        JSONObject result = new JSONObject(body.toString()).put("id", results.size() + 1)
                .put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        results.add(result);
        return ok("Your answers are saved");
    }

    private JSONObject studentTests(Map<String, String> q, JSONObject student) throws Fail, JSONException {
        ownStudent(q.get("student_id"), student);
        List<JSONObject> mine = new ArrayList<>();
        // Walks backwards so the newest results come first; start=0 and limit=2 give the two
        // latest.
        for (int i = results.size() - 1; i >= 0; i--) {
            if (results.get(i).getString("student_id").equals(student.getString("student_id"))) {
                mine.add(results.get(i));
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject result : page(mine, q)) {
            JSONObject test = find("tests", "testId", result.getString("test_id"));
            JSONObject chapter = find("chapters", "id", test.getString("chapter_id"));
            JSONObject subject = find("subjects", "id", chapter.getString("subject_id"));
            JSONObject subtopic = find("subtopics", "id", test.optString("subtopic_id"));
            JSONObject item = new JSONObject(result.toString());
            item.remove("questions");
            item.put("test_name", test.get("test_name")).put("test_type_name", test.get("test_type_name"))
                    .put("test_mode_name", test.getString("test_mode").equals("2") ? "Grand Test" : "Practice Test")
                    .put("subtopic_id", test.opt("subtopic_id")).put("subtopic_name", subtopic == null ? "" : subtopic.get("subtopic_name"))
                    .put("chapter_id", chapter.get("id")).put("chapter_name", chapter.get("chapter_name"))
                    .put("subject_id", subject.get("id")).put("subject_name", subject.get("subject_name"))
                    .put("class_id", subject.get("class_id"))
                    .put("class_name", find("classes", "id", subject.getString("class_id")).get("class_name"))
                    .put("studentName", student.getString("f_name") + " " + student.getString("l_name"));
            out.put(item);
        }
        return list(out);
    }

    // ---- helpers

    private static <T> List<T> page(List<T> all, Map<String, String> q) {
        // start defaults to 0 and limit to the whole list, and both ends are clamped; five items
        // with start=3 and limit=10 give items 3 and 4, and a start past the end gives an empty
        // list.
        int start = q.containsKey("start") ? Integer.parseInt(q.get("start")) : 0;
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : all.size();
        // subList returns a view of the caller's list, which the callers only iterate.
        return all.subList(Math.min(start, all.size()), Math.min(start + limit, all.size()));
    }

    private List<JSONObject> where(String table, String key, String value) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray rows = data.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            // optString turns numbers into text and a missing key into "", so numeric and string
            // ids match; a null value matches nothing, and "" matches every row lacking the key.
            if (rows.getJSONObject(i).optString(key).equals(value)) {
                out.add(rows.getJSONObject(i));
            }
        }
        return out;
    }

    private JSONObject find(String table, String key, String value) throws JSONException {
        List<JSONObject> rows = where(table, key, value);
        // The first match in seed order wins, and no match gives null.
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String required(JSONObject body, String key) throws Fail {
        // The trimmed value is what gets returned and stored; a missing or blank field is answered
        // with 400 naming the field.
        String value = body.optString(key).trim();
        if (value.isEmpty()) {
            throw new Fail(400, "The field " + key + " is required");
        }
        return value;
    }

    private static JSONObject ok(String message) throws JSONException {
        // Every success body has this shape, and endpoints add their own fields to it.
        return new JSONObject().put("success", true).put("message", message);
    }

    private static JSONObject list(JSONArray list) throws JSONException {
        // List responses carry an empty message.
        return ok("").put("list", list);
    }

    private static JSONObject fail(String message) {
        try {
            // The message appears both in "message" and as the only item of "error"; the checked
            // JSONException is rethrown unchecked so callers need not declare it.
            return new JSONObject().put("success", false).put("message", message).put("error", new JSONArray().put(message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // The loop stops when read returns -1 at the end of the stream, which closes the body only
        // after every byte has been read.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
