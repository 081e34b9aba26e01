/*
 * Part of the stand-in for the app's servers (see StubServer): the archives server (ArchivesService,
 * api/v1/). Each signed-in user has one archive user, keyed by the hw_user_id the live server gives
 * and made on first use; it holds health archives of six questionnaire sections, each archive with
 * its comments and, once a doctor has finished it, a PDF report bought from the balance. Tag
 * categories, areas and the report file come from the seed. The doctor's side is no part of the
 * app: finish() and reply() stand for it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

public class Archives {

    /** The sections in step order: path, key in the details, fields that must not be empty. */
    private static final String[][] SECTIONS = {
            {"past_medical_histories", "past_medical_history", "check_result,long_term_medications"},
            {"allergic_histories", "allergic_history", "allergic_diseases_medication,drug_allergy"},
            {"food_habits", "food_habit", "is_eat_on_time"},
            {"sleep", "sleep", "sleep_time,get_up_time,is_sleep_regular"},
            {"personal_descriptions", "personal_description", "exercise_condition,personal_hobby,is_smoking,is_drinking"},
            {"external_characteristic", "external_characteristic", "tongue_m_url,tongue_a_url,tongue_e_url,face_m_url,face_a_url,face_e_url"},
    };
    private static final String[] TITLES = {"既往病史", "过敏史", "饮食习惯", "睡眠情况", "个人主述", "外部体征"};
    private static final String[] USER_FIELDS = {"name", "sex", "age", "height", "weight", "phone", "area_name",
            "address_content", "ID_card", "duty", "family_medical_histories", "work_rest_time"};

    private final Accounts accounts;
    private final Wallet wallet;
    private final JsonObject tags;
    private final JsonArray areas;
    private final String report;
    /** hw_user_id -> archive user; archive id -> archive (with its sections and comments). */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> archives = new LinkedHashMap<>();
    private int nextId = 1;

    Archives(StubServer server, JsonObject seed) throws java.io.IOException {
        accounts = server.accounts;
        wallet = server.wallet;
        tags = seed.getAsJsonObject("archive_tags");
        areas = seed.getAsJsonArray("areas");
        JsonArray reports = new JsonArray();
        reports.add(seed.get("archive_report"));
        server.objects.preload("asclepius", "reports/", reports);
        report = server.url() + "asclepius/reports/" + seed.get("archive_report").getAsString();
        String base = "api/v1/users/{id}";
        String archive = base + "/archives/{archivesId}";
        server.route("GET", base, call -> user(call, true));
        server.route("POST", "api/v1/users", call -> saveUser(call, call.need("platform_user_id")));
        server.route("PUT", base, call -> saveUser(call, call.get("id")));
        server.route("GET", base + "/archives", this::list);
        server.route("POST", base + "/archives", this::create);
        server.route("GET", archive, call -> details(archive(call)));
        server.route("DELETE", archive, this::delete);
        for (int i = 0; i < SECTIONS.length; i++) {
            int step = i;
            server.route("POST", archive + "/" + SECTIONS[i][0], call -> section(call, step));
            server.route("PUT", archive + "/" + SECTIONS[i][0] + "/{sectionId}", call -> section(call, step));
        }
        server.route("GET", archive + "/comments", this::comments);
        server.route("POST", archive + "/comments", this::comment);
        server.route("GET", "api/v1/tags/{id}/categories", this::categories);
        server.route("POST", "api/v1/pay/buy_pdf", this::buy);
        server.route("GET", "api/v1/users/message_list", this::messages);
        server.route("GET", "api/v1/areas", call -> areas);
    }

    /** An archive as stored (a copy), or null. */
    public synchronized JsonObject archive(String archiveId) {
        JsonObject archive = archives.get(archiveId);
        return archive == null ? null : archive.deepCopy();
    }

    /** The doctor finishes a complete archive: the report is made and sold for the fee (yuan). */
    public synchronized void finish(String archiveId, String doctor, String fee) {
        JsonObject archive = archives.get(archiveId);
        if (filled(archive) < SECTIONS.length) {
            throw new IllegalStateException("archive " + archiveId + " is not complete");
        }
        archive.addProperty("is_over", "1");
        archive.addProperty("doctor_name", doctor);
        archive.addProperty("fee", fee);
        archive.addProperty("pdf_created_time", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /** The doctor answers in the archive's comments. */
    public synchronized void reply(String archiveId, String doctor, String content) {
        JsonObject archive = archives.get(archiveId);
        archive.addProperty("doctor_name", doctor);
        archive.getAsJsonArray("comments").add(comment(content, doctor, false));
    }

    private static JsonObject comment(String content, String nickname, boolean mine) {
        JsonObject comment = new JsonObject();
        comment.addProperty("content", content);
        comment.addProperty("nickname", nickname);
        comment.addProperty("created_at", String.valueOf(System.currentTimeMillis() / 1000));
        comment.addProperty("mine", mine);
        comment.addProperty("read", mine);
        return comment;
    }

    /** The caller's hw_user_id, which must be the one the request names. */
    private String caller(Call call, String hwUserId) throws Refusal {
        JsonObject me = accounts.signedIn(call);
        if (!me.has("hw_user_id") || !me.get("hw_user_id").getAsString().equals(hwUserId)) {
            throw new Refusal(403, "无权访问该档案用户");
        }
        return hwUserId;
    }

    /** The caller's archive user, made (without basic info) on first use. */
    private synchronized JsonObject user(Call call, boolean view) throws Refusal {
        String id = caller(call, call.get("id"));
        JsonObject user = users.computeIfAbsent(id, key -> {
            JsonObject created = new JsonObject();
            created.addProperty("id", key);
            created.addProperty("name", "");
            return created;
        });
        return view ? user.deepCopy() : user;
    }

    private synchronized Object saveUser(Call call, String id) throws Refusal {
        call.params.put("id", id);
        JsonObject user = user(call, false);
        for (String field : new String[]{"name", "sex", "age", "height", "weight"}) {
            call.need(field);
        }
        double height;
        double weight;
        try {
            Integer.parseInt(call.get("age"));
            height = Double.parseDouble(call.get("height")) / 100;
            weight = Double.parseDouble(call.get("weight"));
        } catch (NumberFormatException e) {
            throw new Refusal(400, "年龄、身高、体重须为数字");
        }
        if (height <= 0) {
            throw new Refusal(400, "身高须大于0");
        }
        for (String field : USER_FIELDS) {
            user.addProperty(field, call.get(field) == null ? "" : call.get(field));
        }
        user.addProperty("BMI", String.format("%.1f", weight / (height * height)));
        return user.deepCopy();
    }

    private synchronized Object list(Call call) throws Refusal {
        String userId = caller(call, call.get("id"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject archive : archives.values()) {
            if (archive.get("user_id").getAsString().equals(userId)) {
                mine.add(0, row(archive));
            }
        }
        call.params.put("page_size", call.get("per_page"));
        return StubServer.page(mine, call, "archives");
    }

    private synchronized Object create(Call call) throws Refusal {
        JsonObject user = user(call, false);
        if (user.get("name").getAsString().isEmpty()) {
            throw new Refusal(400, "请先完善基本信息");
        }
        JsonObject archive = new JsonObject();
        archive.addProperty("id", String.valueOf(nextId++));
        archive.addProperty("user_id", user.get("id").getAsString());
        archive.addProperty("title", call.need("title"));
        archive.addProperty("date", String.valueOf(System.currentTimeMillis() / 1000));
        archive.addProperty("is_over", "0");
        archive.addProperty("is_paid", "0");
        for (String[] section : SECTIONS) {
            JsonObject empty = new JsonObject();
            empty.addProperty("id", String.valueOf(nextId++));
            archive.add(section[1], empty);
        }
        archive.add("comments", new JsonArray());
        archives.put(archive.get("id").getAsString(), archive);
        return row(archive);
    }

    /** The caller's archive named by the path. */
    private synchronized JsonObject archive(Call call) throws Refusal {
        String userId = caller(call, call.get("id"));
        JsonObject archive = archives.get(call.get("archivesId"));
        if (archive == null || !archive.get("user_id").getAsString().equals(userId)) {
            throw new Refusal(404, "档案不存在");
        }
        return archive;
    }

    private synchronized Object delete(Call call) throws Refusal {
        archives.remove(archive(call).get("id").getAsString());
        return new JsonObject();
    }

    private static int filled(JsonObject archive) {
        int filled = 0;
        for (String[] section : SECTIONS) {
            filled += archive.getAsJsonObject(section[1]).size() > 1 ? 1 : 0;
        }
        return filled;
    }

    /** The first section not filled in, 6 when all are. */
    private static int step(JsonObject archive) {
        int step = 0;
        while (step < SECTIONS.length && archive.getAsJsonObject(SECTIONS[step][1]).size() > 1) {
            step++;
        }
        return step;
    }

    private static int unread(JsonObject archive) {
        int unread = 0;
        for (JsonElement comment : archive.getAsJsonArray("comments")) {
            unread += comment.getAsJsonObject().get("read").getAsBoolean() ? 0 : 1;
        }
        return unread;
    }

    /** An archive as a row of the list (ArchivesBean). */
    private static JsonObject row(JsonObject archive) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "title", "date", "doctor_name"}) {
            row.add(key, archive.get(key));
        }
        row.addProperty("progress", filled(archive) * 100 / SECTIONS.length);
        row.addProperty("step", step(archive));
        row.addProperty("is_generated", archive.get("is_over").getAsString());
        row.addProperty("comments_count", unread(archive));
        for (String[] section : SECTIONS) {
            row.add(section[1] + "_id", archive.getAsJsonObject(section[1]).get("id"));
        }
        return row;
    }

    /** An archive with all its sections (ArchivesDetailsBean); the report only once bought. */
    private synchronized JsonObject details(JsonObject archive) {
        JsonObject details = archive.deepCopy();
        details.remove("comments");
        details.addProperty("created_at", archive.get("date").getAsString());
        int comments = archive.getAsJsonArray("comments").size();
        details.addProperty("comments_num", comments == 0 ? "" : String.valueOf(comments));
        details.add("user_info", users.get(archive.get("user_id").getAsString()).deepCopy());
        if (!details.has("fee")) {
            details.addProperty("fee", "0");
        }
        if ("1".equals(archive.get("is_paid").getAsString())) {
            details.addProperty("pdf_url", report);
        }
        return details;
    }

    /** Saves one section (POST or PUT) and answers the archive's progress. */
    private synchronized Object section(Call call, int step) throws Refusal {
        JsonObject archive = archive(call);
        JsonObject section = archive.getAsJsonObject(SECTIONS[step][1]);
        if (call.get("sectionId") != null && !call.get("sectionId").equals(section.get("id").getAsString())) {
            throw new Refusal(404, "记录不存在");
        }
        if ("1".equals(archive.get("is_over").getAsString())) {
            throw new Refusal(409, "档案已生成报告，不能修改");
        }
        for (String field : SECTIONS[step][2].split(",")) {
            call.need(field);
        }
        for (Map.Entry<String, String> field : call.params.entrySet()) {
            if (!field.getKey().matches("id|archivesId|sectionId")) {
                // the answers name two fields otherwise than the forms
                section.addProperty(field.getKey().replace("sleep_info", "sleep").replace("is_drinking", "is_dringking"), field.getValue());
            }
        }
        int next = step(archive);
        int progress = filled(archive) * 100 / SECTIONS.length;
        JsonObject result = new JsonObject();
        result.addProperty("progress", String.valueOf(progress));
        result.addProperty("alert", next < SECTIONS.length
                ? "档案已完成" + progress + "%，请继续完善" + TITLES[next]
                : "档案已完善，医生将尽快为您出具健康报告");
        return result;
    }

    /** The comments, oldest first; reading them marks the doctor's as read. */
    private synchronized Object comments(Call call) throws Refusal {
        JsonArray comments = archive(call).getAsJsonArray("comments");
        JsonArray view = comments.deepCopy();
        for (JsonElement comment : comments) {
            comment.getAsJsonObject().addProperty("read", true);
        }
        return view;
    }

    private synchronized Object comment(Call call) throws Refusal {
        JsonObject archive = archive(call);
        String content = call.need("content").trim();
        if (content.isEmpty()) {
            throw new Refusal(400, "请输入内容");
        }
        String name = users.get(archive.get("user_id").getAsString()).get("name").getAsString();
        archive.getAsJsonArray("comments").add(comment(content, name, true));
        return new JsonObject();
    }

    private Object categories(Call call) throws Refusal {
        JsonElement categories = tags.get(call.get("id"));
        if (categories == null) {
            throw new Refusal(404, "分类不存在");
        }
        return categories;
    }

    /**
     * Buys an archive's report from the caller's balance: type "1" bought already, "2" balance too
     * small, "3" no report to buy, "4" bought.
     */
    private synchronized Object buy(Call call) throws Refusal {
        String userId = accounts.signedIn(call).get("user_id").getAsString();
        if (!userId.equals(call.need("user_id"))) {
            throw new Refusal(403, "无权购买");
        }
        call.params.put("id", call.need("platform_user_id"));
        call.params.put("archivesId", call.need("archive_id"));
        JsonObject archive = archive(call);
        JsonObject result = new JsonObject();
        if ("1".equals(archive.get("is_paid").getAsString())) {
            result.addProperty("type", "1");
        } else if (!"1".equals(archive.get("is_over").getAsString())) {
            result.addProperty("type", "3");
        } else {
            try {
                int coins = Math.round(Float.parseFloat(archive.get("fee").getAsString()) * 10);
                wallet.pay(userId, coins, "archives", archive.get("title").getAsString());
                archive.addProperty("is_paid", "1");
                result.addProperty("type", "4");
            } catch (Refusal shortOfCoins) {
                result.addProperty("type", "2");
            }
        }
        return result;
    }

    /** The doctors' replies to the caller's archives, newest first. */
    private synchronized Object messages(Call call) throws Refusal {
        String userId = caller(call, call.need("platform_user_id"));
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject archive : archives.values()) {
            for (JsonElement element : archive.getAsJsonArray("comments")) {
                JsonObject comment = element.getAsJsonObject();
                if (archive.get("user_id").getAsString().equals(userId) && !comment.get("mine").getAsBoolean()) {
                    JsonObject message = comment.deepCopy();
                    message.add("archive_id", archive.get("id"));
                    message.add("title", archive.get("title"));
                    replies.add(0, message);
                }
            }
        }
        call.params.put("page_size", call.get("per_page"));
        return StubServer.page(replies, call, "messages");
    }
}
