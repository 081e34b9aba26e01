/*
 * Part of the stand-in for the app's servers (see StubServer): doctor consults. Doctors are seed
 * users with a doctor_id, a fee and a limit of patients at a time. A patient pays the fee from
 * the balance (bill type "doctor"; the doctor earns it), which opens a consult until the doctor
 * ends it; the end is pushed to the patient's device (see Messages). When a consult opens, the
 * server gives both accounts' profiles to the IM service (LocalIMServer): name, avatar, and the
 * user id as the extension.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.LocalIMServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

public class Consults {

    private static final String[] PROFILE = {"doctor_id", "accid", "nickname", "avatar", "sign", "intro",
            "achievement", "consulting_fee", "re_status"};

    private final Accounts accounts;
    private final Wallet wallet;
    private final Messages messages;
    /** Open consults, oldest first: {patient's user id, doctor id}. */
    private final List<String[]> open = new ArrayList<>();
    /** doctor id -> consults ended since the start, on top of the seed's consulted_number. */
    private final Map<String, Integer> ended = new HashMap<>();

    Consults(StubServer server) {
        accounts = server.accounts;
        wallet = server.wallet;
        messages = server.messages;
        server.route("GET", "api/v2/doctor/info", call -> view(doctor(call.need("doctor_id")), accounts.callerId(call)));
        server.route("GET", "api/v2/doctor/recommend", call -> doctors(accounts.callerId(call)));
        server.route("POST", "api/v1/doctor/pay", call -> pay(caller(call).get("user_id").getAsString(), call.need("doctor_id")));
        server.route("GET", "api/v1/doctor/is_master", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("is_master", consulting(call.need("to_user_id"), doctorOf(call)));
            return result;
        });
        server.route("GET", "api/v1/doctor/reset", call -> {
            end(doctorOf(call), call.need("to_user_id"));
            return new JsonObject();
        });
        server.route("GET", "api/v1/doctor/consult_list", this::consultList);
        server.route("GET", "api/v1/doctor/max_patients", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("max_patients", doctor(doctorOf(call)).get("max_patients").getAsString());
            return result;
        });
        server.route("POST", "api/v1/doctor/patients", this::setMaxPatients);
    }

    private JsonObject doctor(String doctorId) throws Refusal {
        JsonObject doctor;
        synchronized (accounts) {
            doctor = accounts.find("doctor_id", doctorId);
        }
        if (doctor == null) {
            throw new Refusal(404, "医生不存在");
        }
        return doctor;
    }

    /** The caller of a v1 call, which names its user in user_id: only the caller's own. */
    private JsonObject caller(Call call) throws Refusal {
        JsonObject user = accounts.signedIn(call);
        if (!user.get("user_id").getAsString().equals(call.need("user_id"))) {
            throw new Refusal(403, "无权操作其他用户");
        }
        return user;
    }

    /** The doctor id of a doctor's own call. */
    private String doctorOf(Call call) throws Refusal {
        JsonObject user = caller(call);
        String doctorId = call.need("doctor_id");
        if (!user.has("doctor_id") || !doctorId.equals(user.get("doctor_id").getAsString())) {
            throw new Refusal(403, "您不是该医生");
        }
        return doctorId;
    }

    private String[] find(String patientId, String doctorId) {
        for (String[] consult : open) {
            if (consult[0].equals(patientId) && consult[1].equals(doctorId)) {
                return consult;
            }
        }
        return null;
    }

    private int patients(String doctorId) {
        int count = 0;
        for (String[] consult : open) {
            if (consult[1].equals(doctorId)) {
                count++;
            }
        }
        return count;
    }

    /** The doctor as the app shows it, with the numbers served and being served, and whether the caller has paid. */
    private synchronized JsonObject view(JsonObject doctor, String callerId) {
        JsonObject view = new JsonObject();
        for (String key : PROFILE) {
            view.add(key, doctor.get(key));
        }
        String doctorId = doctor.get("doctor_id").getAsString();
        int served = doctor.get("consulted_number").getAsInt() + ended.getOrDefault(doctorId, 0);
        view.addProperty("consulted_number", String.valueOf(served));
        view.addProperty("consulting_number", String.valueOf(patients(doctorId)));
        view.addProperty("pay_status", callerId != null && find(callerId, doctorId) != null);
        return view;
    }

    /** Every doctor as the caller (null: signed out) sees it, the recommended ones first; doctor/recommend answers these. */
    public List<JsonObject> doctors(String callerId) {
        List<JsonObject> doctors = new ArrayList<>();
        synchronized (accounts) {
            for (JsonObject user : accounts.users.values()) {
                if (user.has("doctor_id")) {
                    doctors.add(user);
                }
            }
        }
        doctors.sort((a, b) -> a.get("re_status").getAsString().equals(b.get("re_status").getAsString())
                ? a.get("doctor_id").getAsString().compareTo(b.get("doctor_id").getAsString())
                : b.get("re_status").getAsString().compareTo(a.get("re_status").getAsString()));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject doctor : doctors) {
            views.add(view(doctor, callerId));
        }
        return views;
    }

    /**
     * The patient pays the doctor's fee, through the app's doctor/pay or from the patient's other
     * device. The reply's type: "1" a consult is open already, "2" the doctor has as many patients
     * as allowed, "3" too small a balance, "4" paid and open; patients: how many the doctor has.
     */
    public synchronized JsonObject pay(String userId, String doctorId) throws Refusal {
        JsonObject doctor = doctor(doctorId);
        JsonObject patient = accounts.users.get(userId);
        if (patient.has("doctor_id") && doctorId.equals(patient.get("doctor_id").getAsString())) {
            throw new Refusal(400, "不能向自己问诊");
        }
        String type;
        if (find(userId, doctorId) != null) {
            type = "1";
        } else if (patients(doctorId) >= doctor.get("max_patients").getAsInt()) {
            type = "2";
        } else {
            int fee = doctor.get("consulting_fee").getAsInt();
            try {
                wallet.pay(userId, fee, "doctor", "问诊" + doctor.get("nickname").getAsString());
                wallet.earn(doctor.get("user_id").getAsString(), fee, "doctor", "问诊" + patient.get("nickname").getAsString());
                open.add(new String[]{userId, doctorId});
                profile(patient);
                profile(doctor);
                type = "4";
            } catch (Refusal shortOfCoins) {
                type = "3";
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("type", type);
        result.addProperty("patients", String.valueOf(patients(doctorId)));
        return result;
    }

    private static void profile(JsonObject user) {
        LocalIMServer.get().updateUserInfo(user.get("accid").getAsString(), user.get("nickname").getAsString(),
                user.has("avatar") ? user.get("avatar").getAsString() : null, user.get("user_id").getAsString());
    }

    /**
     * The doctor ends a consult, through the app's doctor/reset or from the doctor's other device;
     * the patient's device is told (end_consultation, with the doctor's IM account).
     */
    public synchronized void end(String doctorId, String patientId) throws Refusal {
        JsonObject doctor = doctor(doctorId);
        String[] consult = find(patientId, doctorId);
        if (consult == null) {
            throw new Refusal(404, "该咨询已结束");
        }
        open.remove(consult);
        ended.merge(doctorId, 1, Integer::sum);
        Map<String, String> notice = new LinkedHashMap<>();
        notice.put("type", "end_consultation");
        notice.put("accid", doctor.get("accid").getAsString());
        messages.push(accounts.users.get(patientId), notice);
    }

    /** Whether the patient has an open consult with the doctor. */
    public synchronized boolean consulting(String patientId, String doctorId) {
        return find(patientId, doctorId) != null;
    }

    /** The IM accounts of the doctor's patients now, the latest first. */
    private synchronized Object consultList(Call call) throws Refusal {
        String doctorId = doctorOf(call);
        JsonArray list = new JsonArray();
        for (int i = open.size() - 1; i >= 0; i--) {
            if (open.get(i)[1].equals(doctorId)) {
                JsonObject row = new JsonObject();
                row.add("accid", accounts.users.get(open.get(i)[0]).get("accid"));
                list.add(row);
            }
        }
        return list;
    }

    private synchronized Object setMaxPatients(Call call) throws Refusal {
        JsonObject doctor = doctor(doctorOf(call));
        int max;
        try {
            max = Integer.parseInt(call.need("max_patients"));
        } catch (NumberFormatException e) {
            max = 0;
        }
        if (max < 1) {
            throw new Refusal(400, "人数上限须为正整数");
        }
        doctor.addProperty("max_patients", max);
        return new JsonObject();
    }
}
